/* Stand-in for the maker's core library (com.velviria.core.util.DebugConfig): the debug switch,
 * set through CoreConfig.setDebug. */
package com.velviria.core.util;

public class DebugConfig {

    public static boolean isDebug = false;
}
