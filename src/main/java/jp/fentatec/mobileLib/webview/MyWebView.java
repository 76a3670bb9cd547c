/*
 * Shows a web page over the app's activity at a given position and size, with the parameters sent
 * as a POST body. Open first queues Close to drop any earlier page. It then builds a CustomWebview
 * on the UI thread, inside one FrameLayout shared by all instances. It wires a MyWebViewInterface
 * both as page client and as the script object named AppJs, and sets up the settings. Messages
 * that page script sends through AppJs reach native code via onMessageCallBack, along with the
 * delegate handle given to Open.
 */
package jp.fentatec.mobileLib.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import jp.fentatec.mobileLib.log.FentatecLog;
import jp.fentatec.mobileLibEx.fentatecAppActivity;

public class MyWebView {
    private CustomWebview webView;
    /**
     * Static, so the container is created once and reused by every MyWebView; each later Open only
     * changes its layout parameters.
     */
    private static FrameLayout layout=null;
    private long delegate;

    @SuppressLint("SetJavaScriptEnabled")
    public void Open(String _url,String _param,int x,int y,int w,int h,long _delegate) {
        FentatecLog.i("MyWebView","pos,size["+x+"]["+y+"]["+w+"]["+h+"]");
        FentatecLog.i("MyWebView","url="+_url);
        FentatecLog.i("MyWebView","prm="+_param);

        // The client built below receives the same handle directly from the argument, not from
        // this field.
        delegate=_delegate;
        // 前回開いたWebviewが残っていれば破棄する
        Close();

        final fentatecAppActivity av = fentatecAppActivity.GetInstance();
        // layoutオブジェクトを追加
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);

        // Position is expressed as left and top margins inside the activity's content view; width
        // and height are the layout size in pixels.
        params.setMargins(x,y,0,0);

        final MyWebView owner=this;
        // View work is handed to the UI thread, so Open can return before the page exists; this
        // runs after the removal that Close queued, so the old view goes before the new one is
        // added.
        av.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView = new CustomWebview(av);
                webView.setVisibility(View.VISIBLE);
                webView.setFocusable(true);
                webView.setFocusableInTouchMode(true);

                if(layout==null) {
                    FentatecLog.i("SmartEngine", "CraetLayout");
                    layout = new FrameLayout(av);
                    // addContentView applies params only on first creation; later Opens rely on
                    // the setLayoutParams call below to move or resize the container.
                    av.addContentView(layout, params);
                    layout.setFocusable(true);
                    layout.setFocusableInTouchMode(true);
                }
                // 2回目以降のOpenでも位置とサイズを反映する
                layout.setLayoutParams(params);

                // The web view fills the container, so the container's params alone decide where
                // it appears and how large it is.
                layout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,Gravity.NO_GRAVITY));

                webView.setWebChromeClient(new WebChromeClient(){
                    @Override
                    public boolean onConsoleMessage(ConsoleMessage cm) {
                        FentatecLog.d("Webview", cm.message());
                        return true;
                    }
                });
                //JavaScriptインターフェース定義
                MyWebViewInterface myWebviewClient = new MyWebViewInterface(_delegate,owner) {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url)
                    {
                        // Any other scheme, for example mailto:, is handed to the system as a view
                        // intent; if no app can handle it, the error is logged and the navigation
                        // is still cancelled by returning true.
                        if( !url.startsWith("http://") && !url.startsWith("https://") &&
                                !url.startsWith("file://") && !url.startsWith("javascript:") )
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            try {
                                view.getContext().startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                FentatecLog.i("MyWebView", e.toString());
                            }
                            return true;
                        }
                        else
                        {
                            // Web schemes go through MyWebViewInterface, which leaves loading to
                            // the WebView unless an error was recorded.
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    }
                };
                //エラー時にWebviewを消すフラグ
                myWebviewClient.isError = false;

                // Exposes the client's annotated call method to page script as
                // AppJs.call(message).
                webView.addJavascriptInterface(myWebviewClient, "AppJs");
                webView.setWebViewClient(myWebviewClient);
                //ここからWebView設定
                final WebSettings webSettings = webView.getSettings();

                //ズーム（ピンチイン、アウトで）
                webSettings.setSupportZoom(false);
                //アンドロイドプラットフォームはjavaScriptを実行する設定
                webSettings.setJavaScriptEnabled(true);
                if (Build.VERSION.SDK_INT >= 16){
                	FentatecLog.i("MyWebView", "Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
                    // Script in pages loaded from file URLs may not reach content from other
                    // origins; the setting exists only from API 16.
                    webSettings.setAllowUniversalAccessFromFileURLs(false);
                }
                //描画優先度を高に設定
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                //WebViewのキャッシュ設定
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                //ローカルストレージ関連
                final String databasePath = webView.getContext().getDir("databases", Context.MODE_PRIVATE).getPath();
                // DOM storage and databases are enabled, with database files kept in the app's
                // private databases directory.
                webSettings.setDatabaseEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setDatabasePath(databasePath);

                // Loads the URL as a POST whose body is the parameter string in the platform
                // default charset; a null _param throws here, on the UI thread.
                webView.postUrl(_url, _param.getBytes());
            }
        });
    }

    /**
     * Removes and destroys only the web view; the shared layout stays attached for reuse, and
     * nothing happens when no page is open.
     */
    public void Close(){
        final fentatecAppActivity av = fentatecAppActivity.GetInstance();
        av.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Webviewが存在していたら画面から除去する
                if (webView != null) {
                    layout.removeView(webView);
                    webView.destroy();
                    webView = null;
                }
            }
        });
    }

    /**
     * Implemented in native code; receives each message from page script together with the
     * delegate handle passed to Open.
     */
    public native void onMessageCallBack(String message,long delegate);
}
