// Stand-in for EaseUI (com.hyphenate.easeui), the Easemob UI kit: its entry point.
package com.hyphenate.easeui.controller;

import android.app.Activity;
import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.model.EaseNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the IM client, keeps the app's visible activities and the new-message notifier.
 */
public class EaseUI {
    private static EaseUI instance;

    private final List<Activity> activityList = new ArrayList<Activity>();
    private EaseNotifier notifier;

    private EaseUI() {
    }

    public static synchronized EaseUI getInstance() {
        if (instance == null) {
            instance = new EaseUI();
        }
        return instance;
    }

    public synchronized boolean init(Context context, EMOptions options) {
        Context appContext = context.getApplicationContext();
        EMClient.getInstance().init(appContext, options);
        notifier = new EaseNotifier(appContext);
        return true;
    }

    /** An activity came to the front. */
    public synchronized void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    /** An activity left the front. */
    public synchronized void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    /** Whether one of the app's activities is in the front. */
    public synchronized boolean hasForegroundActivies() {
        return !activityList.isEmpty();
    }

    public synchronized EaseNotifier getNotifier() {
        return notifier;
    }
}
