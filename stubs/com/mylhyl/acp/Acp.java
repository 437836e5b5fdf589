// Stand-in for the Acp runtime-permission library (com.mylhyl.acp): checks the permissions here, asks no one.
package com.mylhyl.acp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks a set of permissions and reports the outcome to an {@link AcpListener}.
 */
public class Acp {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Acp(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Returns an Acp that checks against the given context's application.
     */
    public static Acp getInstance(Context context) {
        return new Acp(context);
    }

    /**
     * Checks every permission of the options. The listener hears onGranted when all are held, else
     * onDenied with the missing ones; the answer is posted to the main thread.
     */
    public void request(AcpOptions options, final AcpListener listener) {
        // The Acp library asks the user for missing permissions; this stub only reports them
        // denied.
        final List<String> denied = new ArrayList<>();
        for (String permission : options.getPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (denied.isEmpty()) {
                    listener.onGranted();
                } else {
                    listener.onDenied(denied);
                }
            }
        });
    }
}
