/*
 * Writes plain text to the system clipboard and reads it back through ClipboardManager.
 */
package com.app.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {
    
    /** 复制文本到剪贴板 */
    public static void copy(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, text);
        cm.setPrimaryClip(clip);
    }
    
    /** 从剪贴板获取文本 */
    public static String getClipboardText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!cm.hasPrimaryClip()) return "";
        ClipData clip = cm.getPrimaryClip();
        // Only the first clip item is read; an item holding a URI or Intent rather than text
        // yields null here, which becomes the empty string below.
        CharSequence text = clip.getItemAt(0).getText();
        return text == null ? "" : text.toString();
    }
}
