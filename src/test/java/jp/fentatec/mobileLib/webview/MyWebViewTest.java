/*
 * Drives MyWebView inside the launched test activity: Open builds a CustomWebview in a layout
 * under the activity's content view. The tests read MyWebView's fields by reflection and reach the
 * view's JavaScript bridge and WebViewClient through Robolectric shadows. They cover the bridge's
 * path to the onMessageCallBack record, Close, replacement on a second Open, link routing and
 * hiding on a load error.
 */
package jp.fentatec.mobileLib.webview;

import static jp.fentatec.mobileLibEx.NativeEngine.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

import jp.fentatec.mobileLibEx.AppTestCase;

import org.junit.Test;

public class MyWebViewTest extends AppTestCase {
    /**
     * JUnit builds a new test instance for each test method, so each test starts with its own
     * MyWebView.
     */
    private final MyWebView myWebView = new MyWebView();

    private static Field field(String name) throws Exception {
        // getDeclaredField finds the field whatever its access, and setAccessible lets the test
        // read and write it; a renamed field throws NoSuchFieldException.
        Field field = MyWebView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Opens the web view in this test's activity, and returns it. */
    private CustomWebview open() throws Exception {
        // Setting with a null target works only because layout is static, so it would otherwise
        // outlive an earlier test's activity; clearing it makes Open attach to this test's
        // activity, as the parent check below confirms.
        field("layout").set(null, null);
        // The rect arguments are left 10, top 20, width 300, height 400, and 55 is the delegate
        // that returns in onMessageCallBack.
        myWebView.Open("http://127.0.0.1:8080/notice", "id=7", 10, 20, 300, 400, 55);
        CustomWebview view = (CustomWebview) field("webView").get(myWebView);
        // The view's parent is the layout, and the layout's parent is the activity's content view.
        assertSame(activity.findViewById(android.R.id.content), ((View) view.getParent()).getParent());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertFalse(view.getSettings().getAllowUniversalAccessFromFileURLs());
        return view;
    }

    @Test
    public void javascriptCallReachesTheEngineAndCloseRemovesTheView() throws Exception {
        CustomWebview view = open();
        ViewGroup layout = (ViewGroup) view.getParent();
        assertEquals(View.VISIBLE, view.getVisibility());

        // The bridge object is registered under the name "AppJs"; reflection calls its call method
        // as page script would.
        Object appJs = shadowOf(view).getJavascriptInterface("AppJs");
        appJs.getClass().getMethod("call", String.class).invoke(appJs, "close");
        // The message and the delegate 55 from Open reach the engine in one record.
        assertEquals("[onMessageCallBack(close, 55)]", calls.toString());

        myWebView.Close();
        // After Close the view is gone from the layout, the field is cleared and the view was
        // destroyed.
        assertEquals(-1, layout.indexOfChild(view));
        assertNull(field("webView").get(myWebView));
        assertTrue(shadowOf(view).wasDestroyCalled());
    }

    @Test
    public void viewTakesTheGivenRectAndAnotherOpenReplacesIt() throws Exception {
        CustomWebview first = open();
        ViewGroup layout = (ViewGroup) first.getParent();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        // The margins and size sit on the layout's params, not on the view's.
        assertEquals("10,20 300x400", params.leftMargin + "," + params.topMargin + " " + params.width + "x" + params.height);

        // A second Open without Close reuses the same layout object, moves it to the new rect, and
        // destroys the first view so only one child remains.
        myWebView.Open("http://127.0.0.1:8080/notice", "id=8", 30, 40, 200, 100, 56);
        params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        assertEquals("30,40 200x100", params.leftMargin + "," + params.topMargin + " " + params.width + "x" + params.height);
        assertEquals(1, layout.getChildCount());
        assertTrue(shadowOf(first).wasDestroyCalled());
    }

    @Test
    public void otherLinksOpenOutsideAndWebLinksStay() throws Exception {
        CustomWebview view = open();
        WebViewClient client = shadowOf(view).getWebViewClient();
        // False means the view loads the URL itself, for web and javascript: URLs alike.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://example.com/"));
        assertFalse(client.shouldOverrideUrlLoading(view, "javascript:void(0)"));
        // A market: URL is handed off as an ACTION_VIEW intent carrying that URL, and the client
        // returns true.
        assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=x"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=x", intent.getDataString());
        // With activity checking on, Robolectric fails a start that no activity resolves, yet the
        // tel: link still returns true, so that failure does not escape the client.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:0312345678"));
    }

    @Test
    public void loadErrorHidesTheView() throws Exception {
        CustomWebview view = open();
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "refused", "http://127.0.0.1:8080/notice");
        assertEquals(View.INVISIBLE, view.getVisibility());
        client.onPageFinished(view, "http://127.0.0.1:8080/notice");
        // A later onPageFinished for the same URL does not make the hidden view visible again.
        assertEquals(View.INVISIBLE, view.getVisibility());
    }
}
