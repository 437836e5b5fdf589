// Stand-in for the Sophix hot-fix SDK (com.taobao.sophix): its logger.
package com.taobao.sophix.d;

import android.util.Log;

/**
 * Writes the SDK's messages to the Android log under "Sophix." + tag.
 */
public class a_2 {

    /** Logs a message followed by name/value pairs. */
    public static void a(String tag, String msg, Object... pairs) {
        StringBuilder sb = new StringBuilder(msg);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            sb.append(' ').append(pairs[i]).append('=').append(pairs[i + 1]);
        }
        Log.d("Sophix." + tag, sb.toString());
    }

    /** Logs an error with its exception. */
    public static void b(String tag, String msg, Throwable t) {
        Log.e("Sophix." + tag, msg, t);
    }
}
