/*
 * Broadcast receiver whose onReceive ignores every broadcast it is given.
 */
package com.lanranor.dkzj.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
