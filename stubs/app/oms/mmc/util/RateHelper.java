/* Stand-in for the maker's utilities (oms.mmc.util.RateHelper): opens the app's store page so the
 * user can rate it. */
package oms.mmc.util;

import android.app.Activity;

public class RateHelper {

    public static void rateApp(Activity activity) {
        IntentUtils.goToMarket(activity, activity.getPackageName());
    }
}
