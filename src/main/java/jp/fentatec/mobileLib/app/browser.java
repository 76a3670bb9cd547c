/*
 * Opens a given address in whatever installed app handles viewing it, by handing an ACTION_VIEW
 * intent to the shared main activity. If no app can handle the address, the exception is logged
 * and the call returns normally.
 */
package jp.fentatec.mobileLib.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

import jp.fentatec.mobileLib.log.FentatecLog;
import jp.fentatec.mobileLibEx.fentatecAppActivity;

public class browser {
    private long delegate;
    public native void onMessageCallBack(String _mess , long _result);

    static final int MY_INTENT_BROWSER = 0;

    private static FrameLayout layout = null;
    // URL
    public void Start(String _address) {
        FentatecLog.i("MyWebView" , "Browser Start");
        fentatecAppActivity mainAct = fentatecAppActivity.GetInstance();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Uri.parse does not validate its input, so a malformed address only shows up as
        // ActivityNotFoundException or in how the receiving app treats it.
        intent.setData(Uri.parse(_address));
        try {
            mainAct.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FentatecLog.i("MyWebView", e.toString());
        }
    }
}
