/*
 * WebView subclass that logs each touch. It passes a touch on to normal WebView handling only when
 * the touch lies inside the view's bounds, and otherwise reports it as unhandled.
 */
package jp.fentatec.mobileLib.webview;

import android.app.Activity;
import android.view.MotionEvent;
import android.webkit.WebView;

import jp.fentatec.mobileLib.log.FentatecLog;

public class CustomWebview extends WebView {
    public CustomWebview(Activity act) {
        super(act);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        FentatecLog.i("SmartEngine", "CustomWebview::onTouchEvent[" + event.getX() + "][" + event.getY() + "]");
        FentatecLog.i("SmartEngine", "CustomWebview Rect[" + getLeft() + "][" + getTop() + "][" + getRight() + "][" + getBottom() + "]");

        float tpX = event.getX();
        float tpY = event.getY();
        // Left and top edges are inclusive, right and bottom exclusive; for example, with left 0
        // and right 100, a touch at x 100 counts as outside.
        if (getLeft() <= tpX && tpX < getRight() && getTop() <= tpY && tpY < getBottom()) {
            return super.onTouchEvent(event);
        }

        FentatecLog.i("SmartEngine", "CustomWebview Touch Outside");
        return false;

    }
}
