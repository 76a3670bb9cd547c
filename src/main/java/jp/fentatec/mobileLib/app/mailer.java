/*
 * Opens a mail composer with the recipient, subject and body already filled in, using an
 * ACTION_SENDTO intent on a mailto: URI started from the shared main activity. When no app handles
 * it, the stack trace is printed and nothing else happens.
 */
package jp.fentatec.mobileLib.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

import jp.fentatec.mobileLibEx.fentatecAppActivity;

public class mailer {
    private long delegate;
    public native void onMessageCallBack(String _mess , long _result);

    static final int MY_INTENT_BROWSER = 0;

    private static FrameLayout layout = null;
    // URL
    public void Start(String _address, String _title, String _msg) {
        // Example: "a@b" becomes "mailto:a@b". The address is appended as given, so characters
        // that mean something in a URI are parsed as URI syntax.
        String strUrl = "mailto:" + _address;
        fentatecAppActivity mainAct = fentatecAppActivity.GetInstance();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(strUrl));
        intent.putExtra(Intent.EXTRA_SUBJECT, _title);
        intent.putExtra(Intent.EXTRA_TEXT, _msg);
        try {
            mainAct.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
