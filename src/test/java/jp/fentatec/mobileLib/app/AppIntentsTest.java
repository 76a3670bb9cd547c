/*
 * browser, mailer and store each start an outside activity from the current one. browser sends a
 * VIEW of a web URL. mailer sends a SENDTO with a mailto address, a subject and a body. store
 * sends a VIEW of the app's store page.
 */
package jp.fentatec.mobileLib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import jp.fentatec.mobileLibEx.AppTestCase;

import org.junit.Test;

public class AppIntentsTest extends AppTestCase {
    @Test
    public void browserOpensTheWebPage() {
        new browser().Start("https://example.com/news");
        // getNextStartedActivity returns the intent that startActivity recorded; nothing is
        // launched.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/news", intent.getDataString());
    }

    @Test
    public void mailerWritesAMail() {
        new mailer().Start("support@example.com", "Inquiry", "Hello");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:support@example.com", intent.getDataString());
        assertEquals("Inquiry", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void storeOpensTheAppsPage() {
        new store().Start();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store link uses the market scheme with the app's package id.
        assertEquals("market://details?id=com.bandainamcoent.gate.bs", intent.getDataString());
    }

    @Test
    public void aMissingAppForTheLinkIsNoCrash() {
        // With checkActivities on, startActivity throws when no activity resolves the intent. None
        // of the three classes lets that exception escape, and no intent is recorded.
        shadowOf(activity.getApplication()).checkActivities(true);
        new store().Start();
        new mailer().Start("support@example.com", "Inquiry", "Hello");
        new browser().Start("https://example.com/news");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
