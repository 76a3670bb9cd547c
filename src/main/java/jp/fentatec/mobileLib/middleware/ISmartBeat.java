/*
 * Passes a scene name to SmartBeat as a breadcrumb.
 */
package jp.fentatec.mobileLib.middleware;

import com.smrtbeat.SmartBeat;

public class ISmartBeat {
    public static void LeaveBreadcrumbs(String szSceneName) {
        SmartBeat.leaveBreadcrumbs(szSceneName);
    }
}
