/* Stand-in for the maker's core library (com.velviria.core.log.Logger): logging through
 * android.util.Log; log and debug print only while DEBUG is on. */
package com.velviria.core.log;

import android.util.Log;

public class Logger {

    public static boolean DEBUG = false;

    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void log(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, text(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, text(msg));
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, text(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, text(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, text(msg), tr);
    }
}
