// Stand-in for the JPush push SDK (cn.jpush.android): the look of a push notification.
package cn.jpush.android.api;

import android.content.Context;

/**
 * Icon, defaults (sound, vibration, lights) and flags of the notifications of pushed messages.
 */
public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationDefaults;
    public int notificationFlags;

    public BasicPushNotificationBuilder(Context context) {
    }
}
