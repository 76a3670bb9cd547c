/*
 * Records the app's native-engine callbacks as strings and lets tests wait for them. Each nested
 * @Implements class is a Robolectric shadow whose @Implementation methods replace callbacks of the
 * named app class and pass their arguments to record. record appends "name(arg, arg)" to the
 * shared calls list. Tests clear and read calls directly, and await polls the list while running
 * the main looper. The shadows act only where a test's @Config lists them, as AppTestCase does.
 */
package jp.fentatec.mobileLibEx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talreto.gss.JavaUtilEvent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.fentatec.mobileLib.directory.DirectoryInfo;
import jp.fentatec.mobileLib.input.MyKeyboard;
import jp.fentatec.mobileLib.loader.UnZipLoader;
import jp.fentatec.mobileLib.network.AppVersionCheck;
import jp.fentatec.mobileLib.network.Http;
import jp.fentatec.mobileLib.network.HttpDownloader;
import jp.fentatec.mobileLib.threading.Thread;
import jp.fentatec.mobileLib.webview.MyWebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native C++ engine, which is not in this repo: Robolectric shadows of the
 * classes' native callbacks record each call, as "name(arg, arg)", into one shared list.
 */
public class NativeEngine {
    /**
     * Callbacks can arrive from worker threads, such as the one NativeRun runs on, so record and
     * await lock the list itself.
     */
    public static final List<String> calls = new ArrayList<>();

    /**
     * Example: record("cbComplete", true, 5L) gives "cbComplete(true, 5)", and with no arguments
     * it gives "eventHttpFinish()".
     */
    static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            // A byte array is decoded as UTF-8, so response bodies read as text; a null argument
            // appears as "null".
            call.append(i == 0 ? "" : ", ").append(arg instanceof byte[] ? new String((byte[]) arg, StandardCharsets.UTF_8) : arg);
        }
        synchronized (calls) {
            calls.add(call.append(')').toString());
        }
    }

    /** Runs the main looper and the pump until a call that starts with prefix arrives, and returns it. */
    public static String await(String prefix, Runnable pump) {
        // Each pass within the 10 s limit runs tasks posted to the main looper, runs the pump,
        // scans the record and then sleeps 10 ms.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            pump.run();
            synchronized (calls) {
                for (String call : calls) {
                    // The earliest matching call wins, and nothing is removed, so the same prefix
                    // keeps matching that first call.
                    if (call.startsWith(prefix)) return call;
                }
            }
            sleep(10);
        }
        // fail throws an AssertionError, so the return below is never reached.
        fail("no " + prefix + " in " + calls);
        return null;
    }

    public static String await(String prefix) {
        return await(prefix, () -> {});
    }

    /** Waits, without running the main looper, until the condition holds or 10 s have passed. */
    public static void until(BooleanSupplier condition) {
        // The condition is checked before each 5 ms sleep; on timeout this returns silently, so
        // the caller must assert the condition itself.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) sleep(5);
    }

    public static void sleep(long ms) {
        try {
            java.lang.Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt during the sleep becomes an AssertionError, failing the test.
            throw new AssertionError(e);
        }
    }

    /**
     * These shadows replace static callbacks of JavaUtilEvent; each signature must match the real
     * method to take its place.
     */
    @Implements(JavaUtilEvent.class)
    public static class Events {
        @Implementation protected static void eventHttpResponce(int code) { record("eventHttpResponce", code); }
        @Implementation protected static void eventHttpReceiveData(byte[] data) { record("eventHttpReceiveData", data); }
        @Implementation protected static void eventHttpFinish() { record("eventHttpFinish"); }
        @Implementation protected static void eventHttpError(String tag, String msg) { record("eventHttpError", tag, msg); }
        @Implementation protected static void eventBillingPaymentQueue(int state, String productID, String iv) { record("eventBillingPaymentQueue", state, productID, iv); }
        @Implementation protected static void eventDelayConsume(String productID, String iv) { record("eventDelayConsume", productID, iv); }
    }

    @Implements(DirectoryInfo.class)
    public static class Directory {
        @Implementation protected static void OnBeginEnumeratorSubDirectory(String directoryName, long arg) { record("OnBeginEnumeratorSubDirectory", directoryName, arg); }
        @Implementation protected static void OnEndEnumeratorSubDirectory(long arg) { record("OnEndEnumeratorSubDirectory", arg); }
        @Implementation protected static void OnFindFile(String filePath, long arg) { record("OnFindFile", filePath, arg); }
    }

    @Implements(MyKeyboard.class)
    public static class Keyboard {
        /**
         * These shadow instance callbacks, so the record does not show which keyboard object made
         * the call.
         */
        @Implementation protected void onUpdatedText(String text) { record("onUpdatedText", text); }
        @Implementation protected void onCloseKeyboard(String text) { record("onCloseKeyboard", text); }
    }

    @Implements(UnZipLoader.class)
    public static class UnZip {
        /**
         * UnZipLoader and HttpDownloader both record under the name "cbComplete", so the record
         * alone cannot tell the two apart.
         */
        @Implementation protected void cbComplete(boolean success, long arg) { record("cbComplete", success, arg); }
    }

    @Implements(HttpDownloader.class)
    public static class Downloader {
        @Implementation protected void cbComplete(boolean success, long arg) { record("cbComplete", success, arg); }
    }

    @Implements(AppVersionCheck.class)
    public static class VersionCheck {
        @Implementation protected void cbComplete(int arg1, int arg2, long arg) { record("cbComplete", arg1, arg2, arg); }
        @Implementation protected void cbError(long arg) { record("cbError", arg); }
    }

    @Implements(Http.class)
    public static class HttpRequest {
        @Implementation protected void OnNativeFailure(String error, long arg) { record("OnNativeFailure", error, arg); }
        @Implementation protected void OnNativeSuccess(String text, byte[] raw, int size, long arg) { record("OnNativeSuccess", text, raw, size, arg); }
    }

    @Implements(Thread.class)
    public static class NativeThread {
        /**
         * The name of the running thread is recorded so a test can tell which thread ran
         * NativeRun.
         */
        @Implementation protected void NativeRun(long arg) { record("NativeRun", arg, java.lang.Thread.currentThread().getName()); }
    }

    @Implements(MyWebView.class)
    public static class WebView {
        /**
         * The delegate value given to Open comes back here alongside the page's message.
         */
        @Implementation protected void onMessageCallBack(String message, long delegate) { record("onMessageCallBack", message, delegate); }
    }
}
