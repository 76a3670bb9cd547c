/*
 * Forwards a numeric event ID to PartyTrack event tracking.
 */
package jp.fentatec.mobileLib.middleware;

import it.partytrack.sdk.Track;

public class IPartyTrack {
    public static void Event(int nEventID) {
        Track.event(nEventID);
    }
}
