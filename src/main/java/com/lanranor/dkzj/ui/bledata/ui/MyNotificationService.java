/*
 * Listens for notifications posted on the device. For each one it publishes the app package and
 * ticker text as a NotificationInfo on EventBus, then stores the package name in preferences
 * through a Handler message.
 */
package com.lanranor.dkzj.ui.bledata.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.lanranor.dkzj.App;
import com.lanranor.dkzj.info.NotificationInfo;
import com.app.utils.SpUtils;

import de.greenrobot.event.EventBus;

public class MyNotificationService extends NotificationListenerService {

    /**
     * Created with the service, so its messages are handled on the looper of the thread that built
     * the service.
     */
    private NotificationHandler handler = new NotificationHandler();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("px", "Srevice is open-----");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.e("pxx", "Get Message-----ssss" + sbn.getPackageName());
        CharSequence tickerText = sbn.getNotification().tickerText;
        // A notification without ticker text is posted with an empty string, so subscribers never
        // receive null here.
        String ticker = tickerText != null ? tickerText.toString() : "";
        Log.e("pxx", "Get Message-----ssss" + ticker);
        EventBus.getDefault().post(new NotificationInfo(sbn.getPackageName(),
                ticker));
        // Message 1 carries the package name to the handler, which saves it.
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = sbn.getPackageName();
        handler.sendMessage(msg);
    }

    class NotificationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is handled; each save overwrites "package_name", so preferences keep
            // just the most recent package.
            switch (msg.what) {
                case 1:
                    SpUtils.saveString("package_name", (String) msg.obj, App.getContext());
                    break;
            }
        }
    }

}
