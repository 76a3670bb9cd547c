/*
 * Base for the Robolectric tests: it installs the NativeEngine shadows over the native callbacks
 * and, before each test, empties the shared call record and launches fentatecAppActivity.
 */
package jp.fentatec.mobileLibEx;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Plays the host's part: each test starts with fentatecAppActivity launched, and a fresh engine record. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeEngine.Events.class, NativeEngine.Directory.class, NativeEngine.Keyboard.class,
        NativeEngine.UnZip.class, NativeEngine.Downloader.class, NativeEngine.VersionCheck.class,
        NativeEngine.HttpRequest.class, NativeEngine.NativeThread.class, NativeEngine.WebView.class})
public abstract class AppTestCase {
    protected fentatecAppActivity activity;

    @Before
    public void launch() {
        // The record is emptied before the launch, so any callbacks made during the launch stay in
        // it.
        NativeEngine.calls.clear();
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(fentatecAppActivity.class).setup().get();
    }
}
