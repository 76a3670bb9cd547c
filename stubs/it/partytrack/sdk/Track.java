/*
 * Stand-in for the PartyTrack SDK (ad tracking), which no registry here serves and whose service
 * is not rebuilt. It passes each event on to android.util.Log under the tag "PartyTrack".
 */
package it.partytrack.sdk;

import android.util.Log;

public class Track {
    public static void event(int eventId) {
        Log.i("PartyTrack", "event " + eventId);
    }
}
