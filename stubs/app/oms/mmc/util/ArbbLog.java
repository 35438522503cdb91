/* Stand-in for the maker's log helper (oms.mmc.util.ArbbLog, which the app's
 * code also names as oms.mmc.common.ArbbLog): debug flags and logging methods that
 * print through android.util.Log. Callers check the flags before logging. */
package oms.mmc.util;

import android.util.Log;

public class ArbbLog {

    private static final String TAG = "arbb";

    public static boolean DEBUG = false;
    public static boolean debug = false;
    public static boolean enabled = false;
    public static boolean isDebug = false;

    private static String tag(Object tag) {
        return tag == null ? TAG : String.valueOf(tag);
    }

    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void d(String msg) { Log.d(TAG, text(msg)); }
    public static void d(String tag, String msg) { Log.d(tag(tag), text(msg)); }
    public static void d(Object tag, String msg) { Log.d(tag(tag), text(msg)); }

    public static void debug(String msg) { Log.d(TAG, text(msg)); }
    public static void debug(String tag, String msg) { Log.d(tag(tag), text(msg)); }
    public static void debug(Object tag, String msg) { Log.d(tag(tag), text(msg)); }

    public static void log(String msg) { Log.d(TAG, text(msg)); }
    public static void log(String tag, String msg) { Log.d(tag(tag), text(msg)); }
    public static void log(Object tag, String msg) { Log.d(tag(tag), text(msg)); }

    public static void print(String msg) { Log.d(TAG, text(msg)); }
    public static void print(String tag, String msg) { Log.d(tag(tag), text(msg)); }
    public static void print(Object tag, String msg) { Log.d(tag(tag), text(msg)); }

    public static void i(String msg) { Log.i(TAG, text(msg)); }
    public static void i(String tag, String msg) { Log.i(tag(tag), text(msg)); }
    public static void i(Object tag, String msg) { Log.i(tag(tag), text(msg)); }

    public static void info(String msg) { Log.i(TAG, text(msg)); }
    public static void info(String tag, String msg) { Log.i(tag(tag), text(msg)); }
    public static void info(Object tag, String msg) { Log.i(tag(tag), text(msg)); }

    public static void warn(String msg) { Log.w(TAG, text(msg)); }
    public static void warn(String tag, String msg) { Log.w(tag(tag), text(msg)); }
    public static void warn(Object tag, String msg) { Log.w(tag(tag), text(msg)); }

    public static void printError(String msg) { Log.e(TAG, text(msg)); }
    public static void printError(String tag, String msg) { Log.e(tag(tag), text(msg)); }
    public static void printError(Object tag, String msg) { Log.e(tag(tag), text(msg)); }

    public static void e(String msg) { Log.e(TAG, text(msg)); }
    public static void e(String tag, String msg) { Log.e(tag(tag), text(msg)); }
    public static void e(Object tag, String msg) { Log.e(tag(tag), text(msg)); }

    public static void error(String msg) { Log.e(TAG, text(msg)); }
    public static void error(String tag, String msg) { Log.e(tag(tag), text(msg)); }
    public static void error(Object tag, String msg) { Log.e(tag(tag), text(msg)); }
}
