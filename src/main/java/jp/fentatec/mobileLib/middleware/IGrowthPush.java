/*
 * Forwards push-notification settings to the GrowthPush SDK as tags: the on/off switch becomes tag
 * "Switch" with "on" or "off", other tags pass through unchanged.
 */
package jp.fentatec.mobileLib.middleware;

import com.growthpush.GrowthPush;

public class IGrowthPush {
    public static void EnablePushNotifications(boolean bEnable) {
        if(bEnable){
            GrowthPush.getInstance().setTag("Switch", "on");
        } else {
            GrowthPush.getInstance().setTag("Switch", "off");
        }
    }

    public static void SetPushTag(String _pTag, String _pParam) {
        GrowthPush.getInstance().setTag(_pTag, _pParam);
    }
}
