/*
 * Reads a whole asset file into a string. It copies the stream through a 4096-byte buffer into
 * memory, then decodes the bytes as UTF-8.
 */
package com.app.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读取
 */
public class FileUtils {

    /**
     * Reads a file of the app's assets as UTF-8 text; null when it can't be read.
     */
    public static String readAssetToString(String fileName, Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Only the len bytes filled in each pass are copied, because the last read may fill
            // just part of the buffer.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.logError("readAssetToString", fileName + " " + e.getMessage());
            return null;
        } finally {
            // in stays null when open failed, so close is tried only on an opened stream. A
            // failing close does not change the result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
