/*
 * Turns an incoming SMS broadcast into EventBus events. Each PDU in the "pdus" extra is parsed
 * into an SmsMessage, and its sender and body are posted as one SmsEvent.
 */
package com.lanranor.dkzj.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.lanranor.dkzj.info.SmsEvent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Desc: 短信接收
 */

public class SMSBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        // Each array element is the raw byte[] of one PDU.
        Object[] objects = (Object[]) bundle.get("pdus");
        // A long message split into several PDUs produces one event per part, not one joined text.
        for (Object object : objects) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) object);
            String Mobile = message.getOriginatingAddress();
            String msg = message.getMessageBody();//短信的内容
            Date date = new Date(message.getTimestampMillis());//时间
            // The receive time is formatted as year-month-day hour:minute:second in the device's
            // default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String receiveTime = format.format(date);
            EventBus.getDefault().post(new SmsEvent(Mobile, msg));//发送
        }
    }
}
