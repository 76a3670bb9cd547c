/*
 * Each middleware wrapper forwards its call to its service client. The tests check the messages
 * those calls log under the service's tag, in order.
 */
package jp.fentatec.mobileLib.middleware;

import static org.junit.Assert.assertEquals;

import java.util.stream.Collectors;

import jp.fentatec.mobileLibEx.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MiddlewareTest extends AppTestCase {
    /**
     * Joins every message logged under the tag, oldest first, with "; ".
     */
    private static String logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining("; "));
    }

    @Test
    public void pushTagsReachGrowthPush() {
        // The on/off switch is sent as a tag named Switch with the value on or off.
        IGrowthPush.EnablePushNotifications(true);
        IGrowthPush.EnablePushNotifications(false);
        IGrowthPush.SetPushTag("Level", "12");
        assertEquals("setTag Switch=on; setTag Switch=off; setTag Level=12", logged("GrowthPush"));
    }

    @Test
    public void trackingEventReachesPartyTrack() {
        IPartyTrack.Event(4021);
        assertEquals("event 4021", logged("PartyTrack"));
    }

    @Test
    public void breadcrumbReachesSmartBeat() {
        ISmartBeat.LeaveBreadcrumbs("Title");
        assertEquals("breadcrumb Title", logged("SmartBeat"));
    }
}
