/* Stand-in for the maker's utilities (oms.mmc.util.AppUtils): language type of the device and a
 * jump to the app's store page. */
package oms.mmc.util;

import android.content.Context;

import java.util.Locale;

public class AppUtils {

    /** 简体中文（以及其它语言） */
    public static final int LANGUAGE_SIMPLIFIED = 0;
    /** 繁体中文（台湾、香港、澳门或 Hant 文字） */
    public static final int LANGUAGE_TRADITIONAL = 1;

    public static int getLanguageType(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        if (!"zh".equals(locale.getLanguage())) {
            return LANGUAGE_SIMPLIFIED;
        }
        String country = locale.getCountry();
        if ("Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country)
                || "MO".equals(country)) {
            return LANGUAGE_TRADITIONAL;
        }
        return LANGUAGE_SIMPLIFIED;
    }

    public static void goToMarket(Context context) {
        IntentUtils.goToMarket(context, context.getPackageName());
    }
}
