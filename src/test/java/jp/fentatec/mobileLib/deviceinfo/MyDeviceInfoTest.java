/*
 * MyDeviceInfo reads the model, serial and OS level from Build, and the Android ID from secure
 * settings. The IMEI getter returns an empty string.
 */
package jp.fentatec.mobileLib.deviceinfo;

import static org.junit.Assert.assertEquals;

import android.os.Build;
import android.provider.Settings;

import jp.fentatec.mobileLibEx.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class MyDeviceInfoTest extends AppTestCase {
    @Test
    public void valuesComeFromBuildAndSettings() {
        // The shadow build and settings supply known values, so each getter's source can be
        // checked.
        ShadowBuild.setModel("Pixel Test");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        MyDeviceInfo info = new MyDeviceInfo();
        assertEquals("Pixel Test", info.GetModelName());
        assertEquals("", info.GetIMEI());
        assertEquals(Build.SERIAL, info.GetSerialID());
        assertEquals("a1b2c3d4", info.GetAndroidID());
        assertEquals(Build.VERSION.SDK_INT, info.GetOSVersion());
    }
}
