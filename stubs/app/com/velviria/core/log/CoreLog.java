/* Stand-in for the maker's core library (com.velviria.core.log.CoreLog): debug logging through
 * android.util.Log while DEBUG is on. */
package com.velviria.core.log;

import android.util.Log;

public class CoreLog {

    public static boolean DEBUG = false;

    public static void debug(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg == null ? "null" : msg);
        }
    }
}
