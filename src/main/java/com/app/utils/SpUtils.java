/*
 * Thin static wrapper over the private SharedPreferences file named by NAME. Every getter and
 * setter reopens that file from the given Context, so all callers share one store keyed by string.
 * Writes use apply(), which updates the in-memory copy at once and writes to disk in the
 * background, so a get right after a save already sees the new value.
 */
package com.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在 SharedPreferences "config" 中的用户设置和登录信息
 */
public class SpUtils {

    /**
     * All methods read and write this one file. A key saved with one type must be read back with
     * the same type, because reading it as another type throws ClassCastException.
     */
    private static final String NAME = "config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue, Context context) {
        return prefs(context).getString(key, defValue);
    }

    public static void saveLong(String key, long value, Context context) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defValue, Context context) {
        return prefs(context).getLong(key, defValue);
    }

    public static void saveInt(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue, Context context) {
        return prefs(context).getInt(key, defValue);
    }

    public static void saveBoolean(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue, Context context) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void remove(String key, Context context) {
        prefs(context).edit().remove(key).apply();
    }
}
