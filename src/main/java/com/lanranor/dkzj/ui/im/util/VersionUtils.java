/*
 * Reports whether the device runs API level 11 (Honeycomb) or higher.
 */
package com.lanranor.dkzj.ui.im.util;

import android.os.Build;

/**
 * 系统版本判断
 */
public class VersionUtils {

    /**
     * 是否 Android 3.0 及以上
     */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
