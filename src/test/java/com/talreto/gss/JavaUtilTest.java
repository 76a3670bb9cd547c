/*
 * Robolectric tests of JavaUtil, the helper the native engine calls for network state, HTTP,
 * Blowfish sealing, charset conversion and the loading indicator. Each test runs on the activity
 * that AppTestCase sets up. Some results are checked directly. HTTP results are checked through
 * the strings in calls, where each entry names an engine callback and its arguments. These entries
 * only appear once JavaUtilEvent.event_proc has run, so the tests hand that method to await, which
 * returns the first entry that starts with the given name.
 */
package com.talreto.gss;

import static jp.fentatec.mobileLibEx.NativeEngine.await;
import static jp.fentatec.mobileLibEx.NativeEngine.calls;
import static jp.fentatec.mobileLibEx.NativeEngine.sleep;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bandainamcoent.gate.bs.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import jp.fentatec.mobileLibEx.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class JavaUtilTest extends AppTestCase {
    @Test
    public void networkStateTellsNoneMobileAndWifi() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network of the shadow connectivity manager decides the answer: Wi-Fi gives 2,
        // mobile gives 1, and no active network (null) gives 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, JavaUtil.isNetworkActive());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, JavaUtil.isNetworkActive());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, JavaUtil.isNetworkActive());
    }

    @Test
    public void httpEventsReachTheEngineThroughTheQueue() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base once the server
        // has started.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "version 3".getBytes(StandardCharsets.UTF_8);
            // Only /data answers 200. Every other path gets 404 but still carries the same body.
            boolean found = exchange.getRequestURI().getPath().equals("/data");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            JavaUtil.connectHttp(base + "/data", null, 5);
            // A 200 reply yields three events in this order: the response code, the body as text,
            // then finish.
            await("eventHttpFinish", JavaUtilEvent::event_proc);
            assertEquals("[eventHttpResponce(200), eventHttpReceiveData(version 3), eventHttpFinish()]", calls.toString());

            calls.clear();
            // With a request body and a 404 reply, the response code is still recorded first. The
            // error event then carries 404 followed by text that this test does not pin down.
            JavaUtil.connectHttp(base + "/missing", "x".getBytes(), 5);
            await("eventHttpError", JavaUtilEvent::event_proc);
            assertEquals("eventHttpResponce(404)", calls.get(0));
            assertTrue(calls.get(1).startsWith("eventHttpError(404, "));

            // A second connect drops the first request, even before it has opened its connection.
            calls.clear();
            JavaUtil.connectHttp(base + "/missing", null, 5);
            JavaUtil.connectHttp(base + "/data", null, 5);
            await("eventHttpFinish", JavaUtilEvent::event_proc);
            // The pause and one more drain give any late event from the dropped /missing request
            // time to show up. The exact list that follows proves that none did.
            sleep(300);
            JavaUtilEvent.event_proc();
            assertEquals("[eventHttpResponce(200), eventHttpReceiveData(version 3), eventHttpFinish()]", calls.toString());
        } finally {
            server.stop(0);
        }

        calls.clear();
        // A host under .invalid never resolves, so the request fails before any reply. The error
        // names the UnknownHost case and carries a fixed Japanese message.
        JavaUtil.connectHttp("http://no-such-host.invalid/", null, 5);
        assertEquals("eventHttpError(UnknownHost, 通信エラーが発生しました。)", await("eventHttpError", JavaUtilEvent::event_proc));
    }

    @Test
    public void blowfishRoundTripAndBadKey() {
        byte[] plain = "engine save data".getBytes(StandardCharsets.UTF_8);
        // A key string plus an 8-character IV string. Reading the output as ISO-8859-1 maps each
        // byte to one char, so the contains check shows that the plaintext is hidden.
        byte[] sealed = JavaUtil.cryptencode(plain, "secret-key", "12345678");
        assertFalse(new String(sealed, StandardCharsets.ISO_8859_1).contains("engine"));
        assertArrayEquals(plain, JavaUtil.cryptdecode(sealed, "secret-key", "12345678"));

        // An empty key, or a 4-character IV, makes encode return null rather than throw.
        assertNull(JavaUtil.cryptencode(plain, "", "12345678"));
        assertNull(JavaUtil.cryptencode(plain, "secret-key", "1234"));
        // A failed decode hands the input back.
        assertSame(sealed, JavaUtil.cryptdecode(sealed, "secret-key", "1234"));
    }

    @Test
    public void charsetConversion() throws Exception {
        // convertString encodes a Java string into the named charset.
        assertArrayEquals("あ".getBytes("Shift_JIS"), JavaUtil.convertString("あ", "Shift_JIS"));
        // convertStringFromBytes reads its input two bytes per character, low byte first, and
        // returns that text encoded in the named charset. Here that is the UTF-8 form of the text.
        assertArrayEquals(new byte[] {(byte) 0xE3, (byte) 0x81, (byte) 0x82, 'A'},
                JavaUtil.convertStringFromBytes(new byte[] {0x42, 0x30, 0x41, 0x00}, "UTF-8"));
        // An unknown charset name does not throw: the string comes back in the platform default
        // encoding.
        assertArrayEquals("A".getBytes(), JavaUtil.convertString("A", "no-such-charset"));
    }

    @Test
    public void indicatorShowsAfterTheDelayAndIsDismissed() {
        // The dialog is built once the looper runs its queued work, but it is only shown after the
        // 300 ms delay. So after a plain idle it exists but is hidden.
        JavaUtil.startIndicator(300);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = JavaUtil.indicator_;
        assertNotNull(dialog);
        assertFalse(dialog.isShowing());
        // The dialog uses the custom progress theme, and its content view is a single ProgressBar.
        assertEquals(R.style.Theme_CustomProgressDialog, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
        assertTrue(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);

        // Moving the main looper clock forward by the delay runs the posted show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(dialog.isShowing());
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // Stopping dismisses the dialog once the main looper runs, and clears indicator_.
        JavaUtil.stopIndicator();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(JavaUtil.indicator_);
    }
}
