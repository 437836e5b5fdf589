// Stand-in for EaseUI (com.hyphenate.easeui), the Easemob UI kit: emoticons in message text.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

/**
 * Turns the emoticon codes of a message into images. No emoticon set is packaged here, so the
 * text comes back as it is.
 */
public class EaseSmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text == null ? "" : text);
    }
}
