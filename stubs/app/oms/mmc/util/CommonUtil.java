/* Stand-in for the maker's utilities (oms.mmc.util.CommonUtil). */
package oms.mmc.util;

import android.os.Build;

public class CommonUtil {

    /** 系统版本是否在 Honeycomb（API 11）或以上 */
    public static boolean hasNewApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
