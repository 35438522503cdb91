/* Stand-in for the maker's framework debug switch (oms.mmc.common.ArbbLog): set by
 * AppInitializer.init from the app's debuggable flag. */
package oms.mmc.common;

public class ArbbLog {

    public static boolean debug = false;
}
