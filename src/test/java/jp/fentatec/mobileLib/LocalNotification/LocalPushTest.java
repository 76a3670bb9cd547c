/*
 * Tests of local notifications. AppLocalPush schedules an alarm whose PendingIntent targets
 * LocalPushReceiver, and the receiver turns the delivered intent into a notification. Push and
 * Cancel report success as a boolean. They refuse to act until both Create and Initialize have
 * run, and whenever the key is -1.
 */
package jp.fentatec.mobileLib.LocalNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bandainamcoent.gate.bs.R;

import jp.fentatec.mobileLibEx.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class LocalPushTest extends AppTestCase {
    @Test
    public void pushSetsAnAlarmWhoseDeliveryPostsTheNotification() {
        AppLocalPush push = new AppLocalPush();
        push.Create();
        push.Initialize();
        // The time is taken before Push, so a trigger at least 60000 ms later shows that the delay
        // of 60 is counted in seconds.
        long before = System.currentTimeMillis();
        assertTrue(push.Push(7, 60, "Stamina is full"));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // RTC is wall-clock time, and an alarm of this type does not wake the device.
        assertEquals(AlarmManager.RTC, alarm.type);
        assertTrue(alarm.triggerAtTime >= before + 60000);
        // The saved intent is the one the alarm would broadcast. Handing it to onReceive by hand
        // plays its delivery without waiting for the alarm.
        Intent delivered = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LocalPushReceiver.class.getName(), delivered.getComponent().getClassName());

        new LocalPushReceiver().onReceive(activity, delivered);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        String appName = activity.getString(R.string.app_name);
        // The notification is looked up with the app name as tag and the fixed id. Its title is
        // the app name and its text is what was pushed.
        Notification notification = shadowOf(manager).getNotification(appName, LocalPushConstants.Notification_Id);
        assertEquals(appName, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Stamina is full", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.notice_icon, notification.getSmallIcon().getResId());
        assertEquals(activity.getColor(R.color.notice_icon_bg_color), notification.color);
        assertNotNull(notification.contentIntent);

        // Cancelling with the same key, 7, removes the scheduled alarm.
        assertTrue(push.Cancel(7));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void pushIsRefusedBeforeInitializeAndForKeyMinusOne() {
        AppLocalPush push = new AppLocalPush();
        assertFalse(push.Push(7, 60, "body"));
        assertFalse(push.Cancel(7));
        push.Create();
        assertFalse(push.Push(7, 60, "body"));
        push.Initialize();
        // Key -1 is refused even after full setup, by both Push and Cancel, and no alarm is left
        // behind.
        assertFalse(push.Push(-1, 60, "body"));
        assertFalse(push.Cancel(-1));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void broadcastWithoutKeyPostsNothing() {
        // An intent that carries text but no key extra posts no notification.
        new LocalPushReceiver().onReceive(activity, new Intent().putExtra(LocalPushConstants.extraDataName_Text, "body"));
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
