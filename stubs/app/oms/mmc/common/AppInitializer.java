/* Stand-in for the maker's framework start-up (oms.mmc.common.AppInitializer): turns the framework's
 * debug and log switches on when the app is built debuggable. */
package oms.mmc.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AppInitializer {

    public static void init(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        boolean debuggable = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        oms.mmc.util.ArbbLog.DEBUG = debuggable;
        oms.mmc.util.ArbbLog.debug = debuggable;
        oms.mmc.util.ArbbLog.enabled = debuggable;
        oms.mmc.util.ArbbLog.isDebug = debuggable;
    }
}
