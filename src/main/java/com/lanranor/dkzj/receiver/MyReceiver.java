/*
 * Handles JPush broadcasts, which arrive as actions with their data in the intent's extras Bundle.
 * A custom-message broadcast registers two notification styles with JPush under builder ids 1 and
 * 2. When the user opens a notification, the first JSON extra is logged if there is one, and
 * showAlert then opens an activity carrying the alert text. showAlert picks
 * SimpleInformationActivity when EaseUI reports a foreground activity, and MainActivity otherwise.
 * formatExtras walks every key in the Bundle and builds a printable string.
 */
package com.lanranor.dkzj.receiver;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.hyphenate.easeui.controller.EaseUI;
import com.lanranor.dkzj.App;
import com.lanranor.dkzj.MainActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.im.ImManager;
import com.lanranor.dkzj.ui.my.SimpleInformationActivity;
import com.app.utils.JsonUtils;
import com.app.utils.LogUtil;

import java.util.Iterator;
import java.util.Map;

/**
 * 自定义接收器, 如果不定义这个JPush通知过来时就只会打开应用，所有跳转需要自定义接收器实现。
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "极光接收";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String uid = bundle.getString(JPushInterface.EXTRA_TITLE);
        // Appending "" turns a missing title into the string "null"; for example, if EXTRA_TITLE
        // is absent, uid becomes "null".
        uid = uid + "";
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtil.logError("MyReceiver", "收到极光消息");
            // Basic style: the JPush status-bar icon, plus default sound, vibration and lights,
            // each of which needs its own permission.
            BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(App.getContext());
            builder.statusBarDrawable = R.drawable.jpush_notification_icon;
            // 铃声、震动和呼吸灯，都需要相应权限
            builder.notificationDefaults = Notification.DEFAULT_SOUND |
                    Notification.DEFAULT_VIBRATE |
                    Notification.DEFAULT_LIGHTS;
            // Stored under builder id 1, so pushes that name builder id 1 use this style.
            JPushInterface.setPushNotificationBuilder(1, builder);


            // Custom style inflated from jpcustomer_notitfication_layout; the three ids tell JPush
            // which views receive the icon, title and text. It is stored under builder id 2.
            CustomPushNotificationBuilder builder2 = new CustomPushNotificationBuilder(App.getContext(),
                    R.layout.jpcustomer_notitfication_layout, R.id.icon, R.id.title, R.id.text);
            //指定定义的Layout 里面的Icon， Title， Text 等id
            JPushInterface.setPushNotificationBuilder(2, builder2);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // 用户点击通知后的处理
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            LogUtil.logError("扩展字段最早", extras);
            // TextUtils.isEmpty treats null and "" alike, so both go to the else branch. Either
            // way the same alert text reaches showAlert, and the extras only affect logging.
            if (!TextUtils.isEmpty(extras)) {
                LogUtil.logError("极光点了", "有扩展字段2");
                Map<String, Object> map = JsonUtils.fromJsonToMap(extras);
                // Only the first entry the map's iterator yields is read; an empty JSON object
                // "{}" logs nothing here.
                Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
                // 只取第一个扩展字段
                if (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    LogUtil.logError("扩展K" + entry.getKey().toString(), "扩展V" + entry.getValue().toString());
                    String value = entry.getValue().toString();
                }
                EaseUI ui = ImManager.getInstance().getEaseUI();
                // A null EaseUI counts as having no foreground activity, which is the same rule
                // showAlert applies.
                LogUtil.logError("有没有Activity打开", "" + (ui != null ? ui.hasForegroundActivies() : false));
                showAlert(bundle.getString(JPushInterface.EXTRA_ALERT), context);
            } else {
                LogUtil.logError("极光点了", "没有扩展字段2");
                showAlert(bundle.getString(JPushInterface.EXTRA_ALERT), context);
            }

        }

    }


    // 打印所有的 intent extra 数据
    private static String formatExtras(Bundle bundle, Context context) {
        StringBuilder sb = new StringBuilder();
        // The notification id is stored as an int, so it is read with getInt; every other key is
        // read as a string.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("nkey:" + key + ", value:" + bundle.getInt(key));
                LogUtil.logError("IDkey", "" + key);
                LogUtil.logError("IDvalue", "" + bundle.getInt(key));
            } else {
                sb.append("nkey:" + key + ", value:" + bundle.getString(key));
                LogUtil.logError("key", "" + key);
                String value = bundle.getString(key).toString();
                LogUtil.logError("value", "" + value);
                // Reaching the alert key opens MainActivity with the alert text and
                // "jvalue"="simple". The break then ends the loop, so keys after it in the
                // Bundle's iteration order are not appended.
                if (key.equals(JPushInterface.EXTRA_ALERT)) {

                    LogUtil.logError("极光点了", "没有扩展字段2");
                    Intent intent1 = new Intent(context, MainActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra("value", "" + bundle.getString(key));
                    intent1.putExtra("jvalue", "simple");
                    context.startActivity(intent1);
                    break;
                } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {//有扩展字段时
                    // An empty extras string is skipped before the JSON parse.
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    LogUtil.logError("极光点了", "有扩展字段2");
                    Map<String, Object> map = JsonUtils.fromJsonToMap(value);
                    for (Map.Entry entry : map.entrySet()) {
                        LogUtil.logError("扩展K" + entry.getKey().toString(), "扩展K" + entry.getValue().toString());
                    }
                }
            }
        }
        // Entries are joined with no separator; for example, keys a=1 and b=2 give "nkey:a,
        // value:1nkey:b, value:2".
        return sb.toString();
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the context here belongs to a receiver, not an
     * Activity. The alert is passed as "" + value, so a null alert arrives as "null". Only the
     * MainActivity path adds "jvalue"="simple".
     */
    private void showAlert(String value, Context context) {
        EaseUI ui = ImManager.getInstance().getEaseUI();
        boolean hasForegroundActivity = ui != null && ui.hasForegroundActivies();
        LogUtil.logError("有没有Activity打开", "" + hasForegroundActivity);
        if (hasForegroundActivity) {
            Intent intent1 = new Intent(context, SimpleInformationActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.putExtra("value", "" + value);
            context.startActivity(intent1);
        } else {
            Intent intent1 = new Intent(context, MainActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.putExtra("value", "" + value);
            intent1.putExtra("jvalue", "simple");
            context.startActivity(intent1);
        }
    }


}
