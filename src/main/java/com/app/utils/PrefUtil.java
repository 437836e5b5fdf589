package com.app.utils;

/**
 * The preferences helper under another name; see {@link SpUtils}.
 */
public class PrefUtil extends SpUtils {
}
