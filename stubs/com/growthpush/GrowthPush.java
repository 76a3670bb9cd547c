/*
 * Stand-in for the GrowthPush SDK (push marketing), which no registry here serves and whose
 * service is not rebuilt. It passes each tag on to android.util.Log under the tag "GrowthPush".
 */
package com.growthpush;

import android.util.Log;

public class GrowthPush {
    private static final GrowthPush instance = new GrowthPush();

    public static GrowthPush getInstance() {
        return instance;
    }

    public void setTag(String name, String value) {
        Log.i("GrowthPush", "setTag " + name + "=" + value);
    }
}
