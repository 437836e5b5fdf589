/*
 * Wrappers around common String operations that accept null, most of them returning the empty
 * string for null input.
 */
package com.app.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static boolean isBlank(String str) {
        // True for null, "" or exactly one space; two spaces or a tab count as not blank.
        return TextUtils.isEmpty(str) || " ".equals(str);
    }

    public static boolean equalsSafe(String str1, String str2) {
        // A null first argument gives false even when both arguments are null.
        if (str1 != null) {
            return str1.equals(str2);
        }
        return false;
    }

    public static String replaceString(String str, String replace) {
        // Every non-null input matches itself, so the result is always replace.
        return str != null ? str.replace(str, replace) : "";
    }

    public static String regexReplace(String str, String regex, String replacement) {
        return str != null ? str.replaceAll(regex, replacement) : "";
    }

    public static String[] splitString(String str, String delimiter) {
        // delimiter is a regular expression, and trailing empty strings are dropped; null input
        // gives null, not an empty array.
        return str != null ? str.split(delimiter) : null;
    }

    public static String substringSafe(String str, int start, int end) {
        return str != null ? str.substring(start, end) : "";
    }

    /**
     * 统计字符串中指定子串出现次数
     */
    private static int countOccurrences(String source, String target) {
        int count = 0;
        int idx = source.indexOf(target);
        // Counts without overlap: "abab" with "ab" gives 2, and "aaa" with "aa" gives 1.
        while (source.indexOf(target) != -1) {
            source = source.substring(idx + target.length());
            count++;
            idx = source.indexOf(target);
        }
        return count;
    }

    public static boolean isNumeric(String str) {
        // The pattern allows zero digits, so "" counts as numeric; only ASCII 0-9 match, so a
        // sign, decimal point or space makes it false.
        Matcher matcher = Pattern.compile("[0-9]*").matcher(str);
        return matcher != null && matcher.matches();
    }

    public static byte[] toBytes(String str) {
        return str != null ? str.getBytes() : null;
    }

    public static String trimSafe(String str) {
        return str != null ? str.trim() : "";
    }
}
