package com.app.utils;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储（SD卡）
 */
public class SdCardUtils {

    /**
     * Whether external storage is mounted and writable.
     */
    public static boolean isAvailable() {
        // Only MEDIA_MOUNTED counts; storage mounted read-only reports false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Root of external storage, ending with a separator so a file name can be appended.
     */
    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
