// Stand-in for the JPush push SDK (cn.jpush.android): no push server is reached from here.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Entry point of the push client and the names of the broadcasts it sends to the app's receiver.
 * Nothing is pushed here: alias and tags are accepted and reported set.
 */
public class JPushInterface {
    /**
     * The action and extra names are the strings the app's receiver matches on.
     */
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static final Map<Integer, BasicPushNotificationBuilder> builders =
            new HashMap<Integer, BasicPushNotificationBuilder>();

    /** Starts the push client; there is no push server to connect to here. */
    public static void init(Context context) {
    }

    /** Resumes a stopped push client; nothing is stopped here. */
    public static void resumePush(Context context) {
    }

    /** Sets the alias; the callback hears code 0 on the main thread. */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        setAliasAndTags(context, alias, null, callback);
    }

    /** Sets alias and tags; the callback hears code 0 on the main thread. */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        // Without a callback nothing happens. With one, this stub always reports code 0 without
        // reaching a push server, where JPush reports the server's result code.
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }

    /** Keeps the builder used for notifications whose builder id is the given one. */
    public static synchronized void setPushNotificationBuilder(Integer builderId,
                                                               BasicPushNotificationBuilder builder) {
        builders.put(builderId, builder);
    }
}
