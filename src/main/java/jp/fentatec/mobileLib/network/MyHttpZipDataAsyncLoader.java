/*
 * Thin wrapper that drives one HttpZipDataAsyncLoader: Create builds the loader with the
 * application context, OnDownload sets the URL and starts loading, OnCancelDownload stops it, and
 * the four getters read its progress counters. Create must run first, since every other method
 * uses m_Loader.
 */
package jp.fentatec.mobileLib.network;

import jp.fentatec.mobileLib.MobileLib;
import jp.fentatec.mobileLib.log.FentatecLog;

public class MyHttpZipDataAsyncLoader {
	public static final String logTag = "SmartEngine";
	HttpZipDataAsyncLoader m_Loader;
	String m_Url;

	public MyHttpZipDataAsyncLoader() {
		FentatecLog.i("SmartEngine", "MyHttpZipDataAsyncLoader::MyHttpZipDataAsyncLoader()"); 
	}

	// クラス作成
	void Create(){
		FentatecLog.i("SmartEngine", "MyHttpZipDataAsyncLoader::Create()");
		// Each Create replaces the loader, so later getters read only the newest loader's
		// counters.
		m_Loader = new HttpZipDataAsyncLoader(MobileLib.GetAppContext());

		FentatecLog.i("SmartEngine", "MyHttpZipDataAsyncLoader::CreateEnd()");
	}

	// ダウンロード開始
	void OnDownload( String _url ) {
		FentatecLog.i("SmartEngine", "MyHttpZipDataAsyncLoader::OnDownload[" + _url +"]");

		// URL設定
		m_Loader.SetURL(_url);

		// 実行開始
		m_Loader.onStartLoading();

		FentatecLog.i("SmartEngine", "MyHttpZipDataAsyncLoader::OnDownload()End");
	}

	// ダウンロードキャンセル
	void OnCancelDownload() {
		FentatecLog.i("SmartEngine", "MyHttpZipDataAsyncLoader::OnCancelDownload()");
		m_Loader.onStopLoading();
		FentatecLog.i("SmartEngine", "MyHttpZipDataAsyncLoader::OnCancelDownload()End");
	}


	public int GetDLTotalSize() {
		return m_Loader.GetDLTotalSize();
	}

	public int GetDLProgressSize() {
		return m_Loader.GetDLProgressSize();
	}

	public int GetZipCount() {
		return m_Loader.GetZipCount();
	}

	public int GetUnZipProgress() {
		return m_Loader.GetUnZipProgress();
	}
}
