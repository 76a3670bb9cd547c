/*
 * Starts file downloads into the app's cache directory through the inherited loader machinery and
 * reports completion to native code. OnDownload packs url, file and type into a Bundle and hands
 * it with the native argument to InitLoader; FactoryLoader then builds a file-mode
 * HttpAsyncDownloader writing to the cache directory. A request arriving while m_bBusy is set is
 * dropped without any callback.
 */
package jp.fentatec.mobileLib.network;

import android.content.Context;
import android.os.Bundle;

import jp.fentatec.mobileLib.MobileLib;
import jp.fentatec.mobileLib.loader.AsyncLoader;
import jp.fentatec.mobileLib.loader.ProgressLoaderObserver;
import jp.fentatec.mobileLib.log.FentatecLog;

/**
 * Httpゲートアダプタ
 *
 */
public class HttpDownloader extends ProgressLoaderObserver {

	public HttpDownloader() {
		FentatecLog.i("SmartEngine", "HttpDownloader::HttpDownloader()"); 
		m_Loader = null;
	}

	/**
	 * ネイティブ側への完了コールバック
	 */
	@Override
	public void cbCompleteCore( boolean _succsess, long argument) {
		// Overrides the base completion hook and forwards the success flag and native argument to
		// native code unchanged.
		cbComplete(_succsess, argument);
	}

	/**
	 * ダウンロード開始(処理中は無視)
	 * 
	 */
	void OnDownload( String _url, String _file, int _Type, long _arg ) {
		FentatecLog.i("SmartEngine", "HttpDownloader::OnDownload[" + _url +"][" + _file + "]");

		if( m_bBusy==false ) {
			// 引数の準備
			Bundle bdl = new Bundle();
			bdl.putString("url",  _url);
			bdl.putString("file",  _file);
			bdl.putInt( "type",  _Type );

			// 処理を開始
			InitLoader(bdl, _arg);
		}
	}

	/**
	 * loadインスタンスの生成
	 */
	@Override
	public AsyncLoader<String> FactoryLoader( Bundle args ) {
		// 各種データを解決
		Context context  = MobileLib.GetAppContext();
		String url       = args.getString("url");
		String file      = args.getString("file");
		// The target is the cache path plus "/" plus the given name, e.g. file "a.bin" is written
		// as "<cacheDir>/a.bin".
		String path      = context.getCacheDir().getPath(); 

		FentatecLog.i("SmartEngine", "HttpDownloader::onCreate["+path+"]"); 

		// 登録
		m_Loader = new HttpAsyncDownloader( context, url, path + "/" + file );

		return m_Loader;
	}

	public native void cbComplete( boolean _succsess, long argument );
}
