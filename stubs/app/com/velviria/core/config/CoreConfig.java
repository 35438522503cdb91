/* Stand-in for the maker's core library (com.velviria.core.config.CoreConfig): one switch for the
 * core library's debug logging. */
package com.velviria.core.config;

import com.velviria.core.log.CoreLog;
import com.velviria.core.log.Logger;
import com.velviria.core.util.DebugConfig;

public class CoreConfig {

    public static void setDebug(boolean debug) {
        Logger.DEBUG = debug;
        CoreLog.DEBUG = debug;
        DebugConfig.isDebug = debug;
    }
}
