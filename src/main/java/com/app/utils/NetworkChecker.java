package com.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Tells whether the device has a network connection and of what kind.
 */
public class NetworkChecker {

    /**
     * Created eagerly. Only handleNetError needs the instance; every other check is static.
     */
    private static final NetworkChecker instance = new NetworkChecker();

    private NetworkChecker() {
    }

    public static NetworkChecker getInstance() {
        return instance;
    }

    /** Whether a network is connected. */
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** Whether a network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    /** Whether a network is connected. */
    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    /** Whether a network is connected. */
    public static boolean isAvailable(Context context) {
        return isConnected(context);
    }

    /** Whether the active network is Wi-Fi. */
    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Checks the type only, not the connection; isWifiConnected adds that.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether the active network is a connected Wi-Fi. */
    public static boolean isWifiConnected(Context context) {
        return isWifi(context) && isConnected(context);
    }

    /**
     * Tells the user when a failed request was caused by a missing network; returns whether a
     * network is connected.
     */
    public boolean handleNetError(Context context) {
        boolean connected = isConnected(context);
        if (!connected) {
            // Toast.makeText needs a looper on the calling thread, so call this from the UI
            // thread.
            Toast.makeText(context, "网络连接不可用，请检查网络", Toast.LENGTH_SHORT).show();
        }
        return connected;
    }

    private static NetworkInfo activeNetwork(Context context) {
        // A null manager makes every check report no network.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
