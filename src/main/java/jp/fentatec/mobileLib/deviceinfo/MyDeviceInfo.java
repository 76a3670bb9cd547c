/*
 * Reports device identity values to callers: model name, serial, Android ID and SDK level. Each
 * string getter stores its result in a field as it fetches it, so the last value stays on the
 * object. Reading the Android ID needs MobileLib's application context to be available first.
 */
package jp.fentatec.mobileLib.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import jp.fentatec.mobileLib.MobileLib;
import jp.fentatec.mobileLib.log.FentatecLog;

public class MyDeviceInfo {
    //model
    String m_Model;
    // imei
    String m_IMEI;
    // シリアルナンバー
    String m_Serial;
    // アンドロイドID
    String m_AndroidID;
    // コンストラクタ
    public MyDeviceInfo(){
        FentatecLog.i("SmartEngine", "MyDeviceInfo::MyDeviceInfo()");
    }
    // デストラクタ
    protected void finalize(){
        // Runs only when the garbage collector finalizes the object, with no fixed timing, and it
        // only logs.
        FentatecLog.i("SmartEngine", "MyDeviceInfo::finalize()");
    }
    // デバイスモデルの取得
    //   友好名を取得します
    public String GetModelName(){
        FentatecLog.i("SmartEngine", "java-deviceinfo::GetModelName()_Start");
        // Build.MODEL is the model name set when the system image was built, so repeated calls
        // return the same value.
        m_Model = Build.MODEL;
        FentatecLog.i("SmartEngine", "java-deviceinfo::GetModelName()_End");
        return m_Model;
    }
    // IMEIの取得
    public String GetIMEI(){
        m_IMEI = "";
        return m_IMEI;
    }
    public String GetSerialID(){
        FentatecLog.i("SmartEngine", "java-deviceinfo::GetSerialID()_Start");
        m_Serial = Build.SERIAL;
        FentatecLog.i("SmartEngine", "java-deviceinfo::GetSerialID()_End");
        return m_Serial;
    }
    // アンドロイドIDの取得
    public String GetAndroidID(){
        Context context = MobileLib.GetAppContext();
        FentatecLog.i("SmartEngine", "java-deviceinfo::GetAndroidID()_Start");
        // Read through the application's content resolver; Settings.Secure.getString returns null
        // when the setting is absent.
        m_AndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        FentatecLog.i("SmartEngine", "java-deviceinfo::GetAndroidID()_End");
        return m_AndroidID;
    }
    // OSVersionを取得する
    public int GetOSVersion(){
        // Returns the API level as an integer, for example 30 on Android 11.
        return Build.VERSION.SDK_INT;
    }
}
