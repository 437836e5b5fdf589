/*
 * Static helpers for screens: screen size in pixels from the context's display metrics, app
 * colours resolved through the App context, hiding the soft keyboard of the focused view, joining
 * strings while skipping nulls, and colouring the first match of a key in a text. The
 * getScreen/getDisplay, getColor/getColorCompat, hideKeyboard/hideSoftKeyboard and
 * concat/joinStrings pairs return the same results. None of the methods keep state.
 */
package com.app.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lanranor.dkzj.App;

/**
 * 屏幕尺寸、颜色、键盘和文字的常用方法
 */
public class ViewUtils {

    /**
     * Reads the metrics of the current configuration, so width and height swap when the screen
     * rotates.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getDisplayHeight(Context context) {
        return getScreenHeight(context);
    }

    /**
     * Colour of a colour resource of the app.
     */
    public static int getColorCompat(int colorRes) {
        // Uses the context stored by App, so it only works after App.onCreate has set the
        // instance; the result is a packed ARGB colour, not the resource id.
        return ContextCompat.getColor(App.getContext(), colorRes);
    }

    public static int getColor(int colorRes) {
        return getColorCompat(colorRes);
    }

    /**
     * Hides the soft keyboard of the view that has focus.
     */
    public static void hideKeyboard(Activity activity) {
        hideKeyboard(activity, 0);
    }

    /**
     * Hides the soft keyboard unless the user opened it explicitly.
     */
    public static void hideKeyboardImplicit(Activity activity) {
        hideKeyboard(activity, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity, 0);
    }

    /**
     * All three public hide methods end here and differ only in the flags they pass.
     */
    private static void hideKeyboard(Activity activity, int flags) {
        View focus = activity.getCurrentFocus();
        // The window token comes from the focused view, so with nothing focused there is no window
        // to address and the call is skipped.
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), flags);
    }

    /**
     * Joins the parts; a null part is left out.
     */
    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        // Example: concat("a", null, "b") gives "ab" and no arguments give ""; the varargs array
        // itself must not be null.
        for (String part : parts) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public static String joinStrings(String... parts) {
        return concat(parts);
    }

    /**
     * The text with the first occurrence of the key shown in the given colour.
     */
    public static SpannableStringBuilder highlightText(String text, String key, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        // A null text gives an empty builder with no span; a null or empty key leaves the text
        // uncoloured.
        if (text != null && !TextUtils.isEmpty(key)) {
            int start = text.indexOf(key);
            if (start >= 0) {
                // Example: text "hello world" and key "world" give start 6 and a span from 6 to
                // 11; exclusive at both ends, so text later inserted at either edge is not
                // coloured.
                builder.setSpan(new ForegroundColorSpan(color), start, start + key.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
