package jp.fentatec.mobileLib.network;

import android.content.Context;
import android.os.Bundle;

import jp.fentatec.mobileLib.MobileLib;
import jp.fentatec.mobileLib.loader.AsyncLoader;
import jp.fentatec.mobileLib.loader.LoaderObserver;
import jp.fentatec.mobileLib.log.FentatecLog;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * バージョンチェック
 *
 */
public class AppVersionCheck extends LoaderObserver<String> {
    /** async-loader */
    HttpAsyncDownloader m_Loader;
    /** URL文字列 */
    String  m_Url;
    /** mmr側引数 */
    long    m_arg;
    /** 処理中フラグ */
    boolean m_bBusy = false;

    /**
     * loader起動
     * @param _url 接続先アドレス
     * @return true処理開始
     */
    public boolean onStrat( String _url ) {
        boolean bRet=false;

        // restartLoader with ID 0 replaces any loader already registered under that ID. The URL
        // travels in the Bundle under "url" and is read back in onCreate.
        if (m_bBusy==false) {
            // 引数の準備
            Bundle bdl = new Bundle();
            bdl.putString("url", _url);

            // 取得
            MobileLib.GetMainActivity().getLoaderManager().restartLoader(0, bdl, this);
            m_bBusy = true;
            bRet=true;
        }
        return bRet;
    }

    /**
     * コールバック：onNext
     * @param data 結果コンテナ
     */
    @Override
    public void onNext(String data) {
        FentatecLog.i("SmartEngine", "HttpDownloader::onNext"); 
    }

    /**
     * コールバック：エラー
     * @param ex  例外
     */
    @Override
    public void onError(Exception ex) {
        FentatecLog.i("SmartEngine", "HttpDownloader::RuntimeException");
        // mmr側
        cbError(m_arg);

        m_bBusy = false;
        m_Loader = null;
    }

    /**
     * コールバック：完了
     * @param _str 取得文字列
     */
    @Override
    public void onComplete(String _str) {
        // データ解決 [[1,0]]
        JSONArray  _data;
        try {
            _data = new JSONArray(_str); // [1,0] を解析

            // mmrコールバック
            FentatecLog.i("SmartEngine", "Version Check [" + _data.getInt(0) + "]-[" + _data.getInt(1) + "]");
            // The body must be a JSON array of at least two integers; for example "[1,0]" passes 1
            // and 0. A shorter array or a non-integer element throws JSONException and reports
            // cbError instead.
            cbComplete( _data.getInt(0), _data.getInt(1), m_arg);

        } catch (JSONException e) {
            e.printStackTrace();
            // mmr側
            cbError(m_arg);
        }
        // Reached after both success and parse failure, so the checker is released either way.
        m_bBusy = false;
        m_Loader = null;
    }

    /**
     * コールバック：リセット
     * @param loader  loaderオブジェクト
     */
    @Override
    public void onReset(AsyncLoader<String> loader) {
        FentatecLog.i("SmartEngine", "HttpDownloader::onReset"); 
        m_bBusy = false;
        m_Loader = null;
    }

    /**
     * コールバック：loader生成
     * @param id  コンテナID
     * @param args  引数コンテナ
     */
    @Override
    public AsyncLoader<String> onCreate(int id, Bundle args) {
        FentatecLog.i("SmartEngine", "HttpDownloader::onCreate"); 
        // Without a Bundle no loader is created.
        if( args == null ) return null;

        // 各種データを解決
        String url = args.getString("url");
        // The response is kept in memory and capped at 1024 bytes.
        Context context = MobileLib.GetAppContext();

        // 登録
        m_Loader = new HttpAsyncDownloader(context, url, 1024);

        return m_Loader;
    }


    /**
     * 取得情報
     * @param _url 接続先アドレス
     * @param argument mmr側引数
     */
    void OnDownloadVersionCode( String _url, long argument ) {
        // m_arg must be set before starting, because every native callback hands it back. A check
        // that is still running keeps its own m_arg.
        if ( m_bBusy ) return;
        m_arg = argument;
        onStrat(_url);
    }

    /**
     * Implemented natively; argument identifies the caller's request.
     */
    public native void cbComplete( int _arg1, int _arg2, long argument );
    public native void cbError(long argument);
}
