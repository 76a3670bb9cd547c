/*
 * Opens the app store's details page for the running app by sending a view intent with a market
 * URI through the shared main activity instance. If nothing can handle the intent, the failure is
 * only logged.
 */
package jp.fentatec.mobileLib.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

import jp.fentatec.mobileLib.log.FentatecLog;
import jp.fentatec.mobileLibEx.fentatecAppActivity;

public class store {
    private long delegate;
    public native void onMessageCallBack(String _mess , long _result);

    static final int MY_INTENT_STORE = 0;

    private static FrameLayout layout = null;

    public void Start() {
        FentatecLog.i("Store" , "Store Start");
        fentatecAppActivity mainAct = fentatecAppActivity.GetInstance();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        FentatecLog.i("Store","PackageName=" + mainAct.getPackageName());
        // The page's package name comes from the activity itself, so the listing shown is always
        // this app's own.
        intent.setData(Uri.parse("market://details?id="+ mainAct.getPackageName()));
        try {
            mainAct.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles market URIs. Start then returns without
            // opening anything and without reporting the failure to its caller.
            FentatecLog.i("Store", e.toString());
        }
    }
}
