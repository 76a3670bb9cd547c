/*
 * Stand-in for the SmartBeat SDK (crash reports), which no registry here serves and whose service
 * is not rebuilt. It passes each breadcrumb on to android.util.Log under the tag "SmartBeat".
 */
package com.smrtbeat;

import android.util.Log;

public class SmartBeat {
    public static void leaveBreadcrumbs(String breadcrumb) {
        Log.i("SmartBeat", "breadcrumb " + breadcrumb);
    }
}
