/*
 * Holds process-wide app data in one static instance. Init records the main activity, the internal
 * files directory path, the default display's pixel size and the application context, and the
 * static getters read them back. Init must run before any getter, since until then instance is
 * null and the getters throw NullPointerException. Terminate sets instance back to null. The class
 * also finishes the main activity on request, keeps a settable rooting flag and reports free
 * storage space.
 */
package jp.fentatec.mobileLib;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;

import jp.fentatec.mobileLib.log.FentatecLog;

/** 
 * MobileLib
 * MobileLibに依存し、MobileLibが担当する機能のプラットフォーム
 * 間のインターフェースを統一するためのクラス
 * 
 * 合わせて、（ModileLibに依存する）MobileLibExとのインターフェース
 * を持ち、ユーザーやアプリケーション機能開発者からの
 * プラットフォームを意識してもらわないようにする
 *
 */
public class MobileLib
{
    
    /**
     * 自身へのインスタンスへのgetter。
     */
	public static MobileLib GetInstance()
	{
		return instance;
	}
	/**
	 *  自身へのインスタンス
	 */
	static MobileLib instance = null;
	
	
	/**
	 * 永続パス
	 */
	String persistentDataPath = null;
	
	/**
	 * パス管理のインターフェース
	 */
	public static String GetPersistentDataPath() { return instance.persistentDataPath; }
	
	
	/**
	 *  解像度の横サイズ
	 */
	int resolutionWidth = 0;
	
	/**
	 * 解像度横サイズのgetter
	 */
	public static int GetResolutionWidth() {
		return instance.resolutionWidth;
	}
	
	/**
	 * 解像度の縦サイズ
	 */
	int resolutionHeight = 0;
	
	/**
	 * 解像度縦サイズのgetter
	 */
	public static int GetResolutionHeight() {
		return instance.resolutionHeight;
	}
	
	/**
	 * このアプリケーションのActivityへのアクセサー
	 */
	Activity mainActivity=null;
	
	/**
	 * 【メインActivityの取得】<br>
	 * 
	 * ＜詳細説明＞<br>
	 * Initで登録されたこのアプリのActivityを取得する<br>
	 * 
	 * @return	メインActivity<br>
	 */
	public static Activity GetMainActivity() {
		return instance.mainActivity;
	}
	
	public void Terminate()
	{
		// Clears the static instance, so the static getters fail until Init runs again.
		instance = null; 
	}
	
	/**
	 * 初期化
	 * 
	 * @param mainActivity
	 */
	public static void Init( Activity mainActivity )
	{
		instance = new MobileLib();
		instance.mainActivity = mainActivity;
		File file;
		
		// データストレージのパスを読み取る
		instance.persistentDataPath = mainActivity.getApplicationContext().getFilesDir().getPath();
		file = new File( instance.persistentDataPath );
		FentatecLog.i("SmartEngine","ExternalStorage["+instance.persistentDataPath+"]");
		boolean exist = file.exists();
		// When the files directory is missing, its parent is created first, and the directory is
		// created only when that succeeds.
		if( !exist ) {
			File mkr = file.getParentFile();
			if( mkr.mkdir() ) {
				file.mkdir();
			}
		}
		
		// 解像度の横×縦のサイズを取り出す
		DisplayMetrics dm = new DisplayMetrics();
		// Pixel size of the default display, read once. The stored values are not updated after
		// Init, so they reflect the orientation at that moment.
		instance.mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		instance.resolutionWidth = dm.widthPixels;
		instance.resolutionHeight = dm.heightPixels;
		instance.AppContext = mainActivity.getApplicationContext();
	}

	Context AppContext = null;
	public static Context GetAppContext() {
		return instance.AppContext;
	}
	public static void ApplicationFinish(){
		Activity activity = MobileLib.GetMainActivity();
		// Does nothing when the stored activity is null.
		if(activity!=null) activity.finish();
	}

	/**
	 * Only stored and read back here; this class never computes it.
	 */
	public static boolean s_bRooting = false;
	public static void SetRooting( boolean bRooting ) { s_bRooting = bRooting;}
	public static boolean IsRooting() { return s_bRooting; }
	/**
	 * 【アプリケーション操作】【ストレージ管理】【ストレージ空き容量管理】<br>
	 * 
	 * ＜詳細説明＞<br>
	 * ストレージ（/sd）の空き容量がどの程度あるか調べる<br>
	 * 外部ストレージがマウントされていなければ内部ストレージを調べる<br>
	 * 
	 * @return	空き容量[byte]<br>
	 */
	public static long GetFreeSizeOnStorageByte(){
		long size = 0;
		String state = Environment.getExternalStorageState();
		// Example: MEDIA_MOUNTED_READ_ONLY still reports the external directory, while
		// MEDIA_REMOVED falls back to the data directory.
		if(Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// SDカードをチェック
			size = Environment.getExternalStorageDirectory().getFreeSpace();
	    }
		else{
			// ないので内部ストレージ
			size = Environment.getDataDirectory().getFreeSpace();
		}
		// getFreeSpace counts every free byte on the partition, which may exceed what this app can
		// use, and gives 0 when the path names no partition.
		return size;
	}
	
	public MobileLib(){
	}
}
