/*
 * Lets the user switch call, SMS, weixin and QQ reminders on or off, stores each choice as a
 * boolean in SpUtils preferences, and sends a BLE command through BleServiceManager when an
 * SmsEvent or PhoneEvent arrives while the matching flag is set. createView registers for EventBus
 * events and the GATT broadcast and builds the toggles. If this app is not among the enabled
 * notification listeners, createView also re-enables MyNotificationService. initViews then applies
 * the stored flags, and initListeners wires one ToggleListener per switch. Call and SMS choices
 * are saved only after a runtime permission grant, while weixin and QQ first send the user to
 * notification-listener settings until the shared isOpen flag is set.
 */
package com.lanranor.dkzj.ui.bledata.ui;

import android.Manifest;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.View;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.DayInfo;
import com.lanranor.dkzj.info.PhoneEvent;
import com.lanranor.dkzj.info.SmsEvent;
import com.lanranor.dkzj.ui.base.BaseFragment;
import com.lanranor.dkzj.ui.bledata.BluetoothLeService;
import com.app.utils.LogUtils;
import com.app.utils.SpUtils;
import com.lanranor.dkzj.view.ToggleButton;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import sleep.BleServiceManager;

import java.util.List;
import java.util.Set;

/**
 * 提醒
 */
public class RemindFragment extends BaseFragment{
    /**
     * 以冒号分隔启用的通知名单的键
     */
    private static final String ENABLED_LISTENERS_KEY = "enabled_notification_listeners";

    /**
     * Toggle type codes handed to ToggleListener; the same values pick the branch in its switch.
     */
    private static final int REQ_CALL = 1;
    private static final int REQ_SMS = 2;
    private static final int REQ_WEIXIN = 3;
    private static final int REQ_QQ = 4;
    /**
     * Request codes for the settings screen opened from the weixin and QQ branches; they share
     * values with REQ_CALL and REQ_SMS but are only compared in onActivityResult, so the two sets
     * do not collide.
     */
    private static final int REQ_WEIXIN_NOTIFY = 1;
    private static final int REQ_QQ_NOTIFY = 2;
    private static final String TAG = RemindFragment.class.getSimpleName();
    private ToggleButton toggleCall;
    private ToggleButton toggleSms;
    private ToggleButton toggleWeixin;
    private ToggleButton toggleQQ;
    private String statusText;
    private int state = 0;
    private String smsAction = "android.provider.Telephony.SMS_RECEIVED";
    private String qqAction = "android.provider.Telephony.QQ_RECEIVED";//qq消息接收
    private String weixinAction = "android.provider.Telephony.Weixin_RECEIVED";//微信消息
    private boolean callStatus;
    private boolean smsStatus;
    private boolean weixinStatus;
    private boolean qqStatus;
    private BleServiceManager bleManager;
    private BluetoothLeService bleService;
    private BluetoothGatt gatt;
    /**
     * Set to true by gattReceiver once a services-discovered broadcast arrives; it starts false
     * and nothing here resets it.
     */
    private Boolean servicesDiscovered = false;
    /**
     * Whether notification access has been confirmed; loaded from the "isOpen" preference in
     * initViews and rewritten in onActivityResult. It is shared by the weixin and QQ switches, so
     * confirming access through one lets the other save its choice directly.
     */
    boolean isOpen ;
    boolean isFirst = true;
    /**
     * Receives only the action added in createGattFilter, so the action string here must stay
     * identical to the one registered there.
     */
    private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("dongkang.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                servicesDiscovered = true;
            }
        }
    };

    private static IntentFilter createGattFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("dongkang.ACTION_GATT_SERVICES_DISCOVERED");
        return filter;
    }
    @Override
    protected View createView() {
        // Paired with the unregister call in onDestroy; the onEventMainThread methods below
        // receive events only while this registration is active.
        EventBus.getDefault().register(this);
        bleManager = BleServiceManager.getInstance();
        bleManager.setContext(activity);
        // The service reference is taken once; if it is null here, the SMS and phone handlers
        // never send a command for the life of this fragment, since nothing else assigns
        // bleService.
        bleService = bleManager.getService();
        LogUtils.logError("bluetoothLeService5 ===",""+bleService);
        // Registered here and unregistered in onDestroy, so the receiver stays active while the
        // fragment is paused.
        activity.registerReceiver(gattReceiver, createGattFilter());
        rootView = View.inflate(activity, R.layout.fragment_remind, null);
        toggleCall = (ToggleButton) rootView.findViewById(R.id.tb_call);
        toggleSms = (ToggleButton) rootView.findViewById(R.id.tb_smss);
        toggleWeixin = (ToggleButton) rootView.findViewById(R.id.tb_weixin);
        toggleQQ = (ToggleButton) rootView.findViewById(R.id.tb_QQ);
        // Cycling the listener component does not grant access by itself; the user still grants it
        // in the settings screen opened from the weixin or QQ switch.
        if (!(isListenerEnabled(activity))) {//通知不能用  获得权限

            enableNotificationService();
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        // Each flag defaults to false when never saved; the keys must match those written by
        // ToggleListener and onActivityResult, including "smss_status".
        callStatus = SpUtils.getBoolean("call_status", false, activity);
        smsStatus = SpUtils.getBoolean("smss_status", false, activity);
        weixinStatus = SpUtils.getBoolean("weixin_status", false, activity);
        qqStatus = SpUtils.getBoolean("QQ_status", false, activity);
        isOpen = SpUtils.getBoolean("isOpen",false,activity);
        LogUtils.logError("isOpen",""+isOpen);
        LogUtils.logError("weixin_status",""+weixinStatus);
        LogUtils.logError("qq_status",""+qqStatus);
        setCallToggle(callStatus);
        setSmsToggle(smsStatus);
        setWeixinToggle(weixinStatus);
        setQqToggle(qqStatus);
    }

    /**
     * A stored true calls setToggleOn(false) and then turnOff, while false calls turnOn; the three
     * sibling setters below use the same mapping, so a change to one should be mirrored in all
     * four.
     */
    private void setQqToggle(boolean qqStatus) {
        if (qqStatus) {
            toggleQQ.setToggleOn(false);
            toggleQQ.turnOff();
        } else {
            toggleQQ.turnOn();
        }
    }

    private void setWeixinToggle(boolean weixinStatus) {
        if (weixinStatus) {
            toggleWeixin.setToggleOn(false);
            toggleWeixin.turnOff();
        } else {
            toggleWeixin.turnOn();
        }
    }

    private void setSmsToggle(boolean smsStatus) {
        if (smsStatus) {
            toggleSms.setToggleOn(false);
            toggleSms.turnOff();
        } else {
            toggleSms.turnOn();
        }
    }

    private void setCallToggle(boolean callStatus) {
        if (callStatus) {
            toggleCall.setToggleOn(false);
            toggleCall.turnOff();
        } else {
            toggleCall.turnOn();
        }
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void initListeners() {
        // The numbers match REQ_CALL, REQ_SMS, REQ_WEIXIN and REQ_QQ, which ToggleListener
        // switches on.
        toggleCall.setOnToggleChanged(new ToggleListener(1));
        toggleSms.setOnToggleChanged(new ToggleListener(2));
        toggleWeixin.setOnToggleChanged(new ToggleListener(3));
        toggleQQ.setOnToggleChanged(new ToggleListener(4));
    }

    /**
     * Parses the colon-separated secure setting of enabled listener components. For example,
     * "a.b/a.b.Svc:c.d/c.d.L" splits into two entries, and each is unflattened to a ComponentName
     * and compared by package only, so any listener component of this package counts. A null or
     * empty setting, or entries that fail to parse, yield false.
     */
    private boolean hasNotificationAccess() {
        String pkgName = activity.getPackageName();
        final String flat = Settings.Secure.getString(activity.getContentResolver(),
                ENABLED_LISTENERS_KEY);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Answers the same question as hasNotificationAccess, but from the support library's set of
     * enabled listener packages; it is used once, in createView.
     */
    private static boolean isListenerEnabled(Context context) {
        Set<String> listeners = NotificationManagerCompat.getEnabledListenerPackages(context);
        return listeners.contains(context.getPackageName());
    }
    /**
     * Disable and re-enable the notification listener service component
     */
    private void enableNotificationService() {
        PackageManager pm = activity.getPackageManager();
        // Disabling and then enabling with DONT_KILL_APP keeps the app process running across both
        // state changes.
        pm.setComponentEnabledSetting(new ComponentName(activity, MyNotificationService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(activity, MyNotificationService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // gattReceiver is final and initialised, so this check always passes; the receiver must
        // have been registered in createView, or unregisterReceiver throws
        // IllegalArgumentException.
        if (gattReceiver != null) {
            activity.unregisterReceiver(gattReceiver);
        }
        super.onDestroy();
    }

    /**
     * eventBus 回调  短信
     */
    public void onEventMainThread(SmsEvent smsEvent) {
        String smsAddress = smsEvent.getSmsAddress();
        String smsBody = smsEvent.getSmsBody();
        LogUtils.logError("收到短信了，号码为。。。", smsAddress);
        LogUtils.logError("收到短信了，内容为。。。", smsBody);
        // The flag is re-read from preferences rather than taken from the field, so a change saved
        // by ToggleListener applies to the very next SMS.
        boolean smsStatus = SpUtils.getBoolean("smss_status", false, activity);
        LogUtils.logError("smss_status ===",""+smsStatus);
        if (smsStatus) {
            if (bleService != null) {
                // Only the second argument differs from the call reminder: "01" here versus "0" in
                // the PhoneEvent handler.
                bleManager.sendCommand("4D", "01");
            }
        }
    }

    /**
     * eventBus 回调 电话
     */
    public void onEventMainThread(PhoneEvent phoneEvent){
        LogUtils.logError("来电号码是====",phoneEvent.getMsg());
        // Re-read for the same reason as in the SMS handler, and this also refreshes the
        // callStatus field.
        callStatus = SpUtils.getBoolean("call_status", false, activity);
        LogUtils.logError("call-status",""+callStatus);
        if (callStatus) {
            if (bleService != null) {
                bleManager.sendCommand("4D", "0");
            }
        }

    }
    public void onEventMainThread(DayInfo dayInfo){
        int position = dayInfo.getPosition();
        LogUtils.logError("点击的条目 ===",""+position);
        // Only position 100 has an effect; any other position is just logged. All four switches
        // are reset without touching their stored preferences.
        if (position == 100) {
            toggleCall.resetToggle();
            toggleSms.resetToggle();
            toggleQQ.resetToggle();
            toggleWeixin.resetToggle();
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        String className = getClass().getName();
        // onPageStart here and onPageEnd in onPause use the same class name, so each resume opens
        // one analytics page record and each pause closes it.
        MobclickAgent.onPageStart(className);
        LogUtils.logError("友盟开始fragment"+className,"onResume");
    }
    @Override
    public void onPause() {
        super.onPause();
        String className = getClass().getName();
        MobclickAgent.onPageEnd(className);  
        LogUtils.logError("友盟结束fragment"+className,"onPause");
    }

    /**
     * Handles a change on one switch, branching on the type code it was created with; checked is
     * captured as final so the asynchronous permission callbacks can save it.
     */
    private class ToggleListener implements ToggleButton.OnToggleChangedListener {

        private int type;
        public ToggleListener(int type) {
            this.type = type;
        }

        @Override
        public void onToggleChanged(final boolean checked) {
            LogUtils.logError("ontoggle on == ", ""+checked);
            switch (type){
                case REQ_CALL:
                    // Both permissions are requested together, and the call flag is saved only on
                    // grant. A denial resets the switch and leaves the stored flag as it was.
                    Acp.getInstance(getContext()).request(new AcpOptions.Builder()
                            .setPermissions(Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.PROCESS_OUTGOING_CALLS)
                            .build(), new AcpListener() {
                        @Override
                        public void onGranted() {
                            SpUtils.saveBoolean("call_status",checked,activity);
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            LogUtils.logError("msg","设备权限没拿到");
                            toggleCall.resetToggle();
                        }
                    });
                    break;
                case REQ_SMS:
                    Acp.getInstance(getContext()).request(new AcpOptions.Builder()
                            .setPermissions(Manifest.permission.RECEIVE_SMS)//短信接收
                            .build(), new AcpListener() {
                        @Override
                        public void onGranted() {
                            SpUtils.saveBoolean("smss_status",checked,activity);
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            LogUtils.logError("msg","设备权限没拿到");
                            toggleSms.resetToggle();
                        }
                    });
                    break;
                case REQ_WEIXIN:
                    // Until access is confirmed, the switch value is not saved; instead the
                    // listener settings screen opens, and onActivityResult stores the flag from
                    // its own access check, ignoring checked.
                    if (!isOpen) {
                        Intent intent = new Intent(
                                "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        startActivityForResult(intent,REQ_WEIXIN_NOTIFY);
                    } else {
                        SpUtils.saveBoolean("weixin_status",checked,activity);
                    }
                    break;
                case REQ_QQ:
                    if (!isOpen) {
                        Intent intent = new Intent(
                                "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        startActivityForResult(intent,REQ_QQ_NOTIFY);
                    } else {
                        SpUtils.saveBoolean("QQ_status",checked,activity);
                    }
                    break;
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQ_WEIXIN_NOTIFY:
                // The settings screen's result code is not used; access is re-checked from the
                // secure setting. On success the flag is forced to true whatever the switch
                // showed, and on failure the switch is reset and the flag cleared.
                boolean notifyEnable = hasNotificationAccess();
                if (notifyEnable) {
                    isOpen=true;
                    SpUtils.saveBoolean("weixin_status",true,activity);
                    toggleWeixin.setToggleOn(false);
                } else {
                    isOpen = false;
                    SpUtils.saveBoolean("weixin_status", false, activity);
                    toggleWeixin.resetToggle();
                }
                // Persisting isOpen lets initViews restore it, so later weixin or QQ changes skip
                // the settings screen.
                SpUtils.saveBoolean("isOpen",isOpen,activity);
                break;
            case REQ_QQ_NOTIFY:
                boolean notifyEnabled = hasNotificationAccess();
                if (notifyEnabled) {
                    isOpen=true;
                    SpUtils.saveBoolean("QQ_status",true,activity);
                    toggleQQ.setToggleOn(false);
                } else {
                    isOpen = false;
                    SpUtils.saveBoolean("QQ_status",false,activity);
                    toggleQQ.resetToggle();
                }
                SpUtils.saveBoolean("isOpen",isOpen,activity);
                break;
        }
    }
}
