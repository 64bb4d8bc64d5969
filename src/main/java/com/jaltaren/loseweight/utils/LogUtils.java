/*
 * Logs at debug level; String.valueOf turns a null message into "null".
 */
package com.jaltaren.loseweight.utils;

import android.util.Log;

/**
 * Debug logging.
 */
public class LogUtils {

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
