/*
 * Checks what launching fentatecAppActivity sets up: the activity and context that MobileLib
 * holds, its data path and resolution, JavaUtil's network state, free storage, the rooting flag
 * and shutdown.
 */
package jp.fentatec.mobileLibEx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.DisplayMetrics;

import com.talreto.gss.JavaUtil;

import jp.fentatec.mobileLib.MobileLib;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class AppStartTest extends AppTestCase {
    /** The start: what MobileLib got from the launched activity. */
    @Test
    public void startHandsTheActivityToMobileLibAndJavaUtil() {
        // The printed values only show up in the test log; the assertions below check them.
        System.out.println("data path: " + MobileLib.GetPersistentDataPath());
        System.out.println("display: " + MobileLib.GetResolutionWidth() + "x" + MobileLib.GetResolutionHeight());
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        assertSame(activity, fentatecAppActivity.GetInstance());
        // The persistent data path is the activity's files directory, and the resolution is the
        // display size in pixels.
        assertEquals(activity.getFilesDir().getPath(), MobileLib.GetPersistentDataPath());
        assertEquals(dm.widthPixels, MobileLib.GetResolutionWidth());
        assertEquals(dm.heightPixels, MobileLib.GetResolutionHeight());
        assertSame(activity, MobileLib.GetMainActivity());
        assertSame(activity.getApplicationContext(), MobileLib.GetAppContext());
        // isNetworkActive reports, as an int, the network that Robolectric supplies by default.
        assertEquals(1, JavaUtil.isNetworkActive());
    }

    @Test
    public void freeStorageIsAByteCount() {
        // External storage is marked mounted first, and the returned count must equal that
        // directory's free space in bytes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        long size = MobileLib.GetFreeSizeOnStorageByte();
        assertTrue(size > 0);
        assertEquals(Environment.getExternalStorageDirectory().getFreeSpace(), size);
    }

    @Test
    public void quitFinishesTheActivity() {
        MobileLib.SetRooting(true);
        assertTrue(MobileLib.IsRooting());
        MobileLib.SetRooting(false);
        assertFalse(MobileLib.IsRooting());

        // ApplicationFinish finishes the activity, and Terminate clears MobileLib's instance, so
        // GetInstance returns null afterwards.
        MobileLib.ApplicationFinish();
        assertTrue(activity.isFinishing());
        MobileLib.GetInstance().Terminate();
        assertNull(MobileLib.GetInstance());
    }
}
