/*
 * Converts between date strings and epoch milliseconds with SimpleDateFormat in the default time
 * zone, creating a new formatter for each call so no formatter is shared between threads.
 */
package com.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	public static long parseDefault(String str) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date date = null;
		try {
			date = sdf.parse(str);
		} catch (ParseException e) {

			e.printStackTrace();
			LogUtils.logError("时间转换失败", e.getMessage());

		}
		// A failed parse is logged and returns 0, which can't be told apart from a real epoch-zero
		// time.
		long time = date != null ? date.getTime() : 0L;
		return time;
	}
    public static String currentDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

	public static long parseWithPattern(String str, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date date = null;
		try {
			date = sdf.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			LogUtils.logError("时间转换失败", e.getMessage());
		}

        // Same failure rule as parseDefault: a parse error gives 0.
        return date != null ? date.getTime() : 0L;
    }

	/** 格式化时间戳 */
	public static String formatTime(long timestamp, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(new Date(timestamp));
	}
}
