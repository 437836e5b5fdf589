/*
 * Routes messages to android.util.Log behind the logEnabled switch, which is false here, so every
 * method except logRuntimeError writes nothing. Each message is concatenated onto "", so a null
 * message prints as "null".
 */
package com.app.utils;

import android.util.Log;

public class LogUtil {

	public static final boolean DEBUG = Boolean.parseBoolean("false");

	private static boolean logEnabled=false;

	public static void logInfo(String TAG, String info) {
		if (logEnabled)
			Log.i(TAG, "" + info);
	}

	/** Same as logInfo. */
	public static void log(String TAG, String info) {
		logInfo(TAG, info);
	}

	public static void logError(String TAG, String error) {

		try {
			if (logEnabled)
				Log.e(TAG, "" + error);
		}catch (Exception e){
			Log.e("msg","Log也会报错？？？");
		}

	}

	/**
	 * Uses the caller's simple class name as the tag; obj is read only while logging is on.
	 */
	public static void logInfoByObject(Object obj, String info) {
		if (logEnabled)
			Log.i(obj.getClass().getSimpleName(), "" + info);
	}

	public static void logErrorByObject(Object obj, String error) {
		if (logEnabled)
			Log.e(obj.getClass().getSimpleName(), "" + error);
	}


	public static void logRuntimeInfo(String info){
        if (logEnabled)
            Log.i("AndroidRuntime", "" + info);
    }
 	public static void logRuntimeError(String error){
        // Writes whatever logEnabled is set to.
        Log.e("AndroidRuntime", "" + error);
    }
}
