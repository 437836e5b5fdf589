/*
 * Handles phone broadcasts. An outgoing-call broadcast logs the dialed number and clears
 * outgoingCall. Any other broadcast reads the current call state from TelephonyManager: ringing
 * stores the caller's number and posts a PhoneEvent on the default EventBus, while off-hook and
 * idle only log, and only when outgoingCall is true.
 */
package com.lanranor.dkzj.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.lanranor.dkzj.info.PhoneEvent;
import com.app.utils.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * Desc: 广播接收
 */

public class BroadcastReceiverMgr extends BroadcastReceiver {

    private static final String TAG = "PhoneStateBroadCastReceiver";
    /**
     * Static, so the value outlives the receiver instance that handles a single broadcast and can
     * be seen by the next one.
     */
    private static boolean outgoingCall = false;
    private static String incomingNumber = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the outgoing-call action takes this branch; every other action falls through to the
        // call-state switch below.
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            outgoingCall = false;
            // 这是的Intent.EXTRA_PHONE_NUMBER肯定包含一个号码出去
            String outgoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            LogUtil.logError(TAG, "call OUT:" + outgoingNumber);

        } else {
            TelephonyManager tManager = (TelephonyManager) context
                    .getSystemService(context.TELEPHONY_SERVICE);
            // The state comes from TelephonyManager at handling time, not from the intent's own
            // state extra.
            switch (tManager.getCallState()) {

                case TelephonyManager.CALL_STATE_RINGING: // 如果有电话进来
                    // Kept in the static field so the later off-hook log can print the same
                    // number.
                    incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    LogUtil.logError(TAG, "来电啦 :" + incomingNumber);
                    EventBus.getDefault().post(new PhoneEvent("来电啦"));
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: // 接电话
                    if (outgoingCall) {
                        LogUtil.logError(TAG, "incoming ACCEPT :" + incomingNumber);
                    }

                    break;
                case TelephonyManager.CALL_STATE_IDLE: // 结束

                    if (outgoingCall) {
                        LogUtil.logError(TAG, "incoming IDLE");
                    }
                    break;
            }
        }
    }

}
