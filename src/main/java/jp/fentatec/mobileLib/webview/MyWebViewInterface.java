/*
 * Page client and script bridge for MyWebView. Once a load or SSL error occurs, isError stays set
 * for this client. After that, every later page start, page finish or navigation check hides the
 * view instead of showing it. Without an error, each page start makes the view visible again. The
 * call method is the only entry exposed to page script, and it forwards each message to the owning
 * MyWebView's native callback.
 */
package jp.fentatec.mobileLib.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.fentatec.mobileLib.log.FentatecLog;

class MyWebViewInterface extends WebViewClient{
    //エラー発生フラグ
    public boolean isError;
    private long delegate;
    private MyWebView parent;

    public MyWebViewInterface(long _delegate,MyWebView _parent){
        this.delegate=_delegate;
        this.parent=_parent;
        this.isError=false;
    }

    //Webviewを非表示にする
    public void ErrorExecute(WebView view){
        this.isError=true;
        view.setVisibility(View.INVISIBLE);
    }


    //リンクがクリックされてページが始まるタイミング
    //リクエストが無事成功したかなどは判断できない
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon){
        if(this.isError){
            this.ErrorExecute(view);
        }else{
            view.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }
    }

    //ページを読み込む前にURLを表示する前に呼び出される
    @Override
    public boolean shouldOverrideUrlLoading(WebView view,String url){
        if(this.isError){
            this.ErrorExecute(view);
            // Returning false lets the WebView keep loading even though the view stays hidden.
            return false;
        }else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    //ページを読み込み追えた時に発生
    @Override
    public void onPageFinished(WebView view ,String url){
        if(this.isError){
            this.ErrorExecute(view);
        }else {
            //ページすべてが読み込み終わった時に発生
            super.onPageFinished(view, url);
        }
    }

    //読み込みでエラーが発生した時に呼び出される
    @Override
    public void onReceivedError(WebView view,int errorCode,String description,String failingUrl){
        this.ErrorExecute(view);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    //HTTPS通信で認証に失敗した場合にwebviewが発行させるイベント
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
        this.ErrorExecute(view);
        // The base implementation cancels the request, so the page does not load after a
        // certificate failure.
        super.onReceivedSslError(view, handler, error);
    }

    //JavaScriptから呼び出すメソッド。アノテーションが必要。JavascriptInterfaceがないとWebviewはネイティブなメソッドを呼び出すことが出来ない
    @JavascriptInterface
    public void call(String message){
        FentatecLog.i("MyWebView: call","message="+message);
        // Script calls arrive on a WebView background thread, not the UI thread, so the native
        // callback runs off the UI thread.
        parent.onMessageCallBack(message,delegate);
    }
}
