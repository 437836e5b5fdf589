package com.app.utils;

/**
 * The log helper under the name most callers use; see {@link LogUtil}.
 */
public class LogUtils extends LogUtil {
}
