/*
 * Keeps the app's one-off flags and the credential save time in the private preferences file
 * arbb_app_prefs, while login state is read from the user data held by BabyDataManager. Each
 * getter defaults to false or 0 when nothing has been written. Each setter writes with apply, so
 * later reads see the value at once while the disk write finishes in the background.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import oms.mmc.fortunetelling.tools.airongbaobao.keys.DataKeys;

/**
 * 应用的状态标记（首页刷新、引导是否显示过、凭证保存时间）
 */
public class AppPrefs {

    private static final String PREFS_NAME = "arbb_app_prefs";
    private static final String KEY_REFRESH_HOME = "refresh_home";
    private static final String KEY_FIT_ANALYSIS_SHOWN = "fit_analysis_shown";
    private static final String KEY_GUIDE_XTFIT_SHOWN = "guide_xtfit_shown";
    private static final String KEY_GUIDE_SHOWN = "guide_shown";
    private static final String KEY_EXPIRE_TIME = "expire_time";

    private AppPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        // Goes through the application context, so any Context passed in, Activity or Service,
        // reaches the same file.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存了用户 id 即为已登录；BabyDataManager.clearData 清除后为未登录
     */
    public static boolean isLoggedIn(Context context) {
        // The context argument is not used. The check is only whether user key 0 holds a non-empty
        // value, and getValue returns "" rather than null when it is unset.
        return !TextUtils.isEmpty(BabyDataManager.getValue(DataKeys.getUserKey(0)));
    }

    public static boolean isRefreshHome(Context context) {
        return prefs(context).getBoolean(KEY_REFRESH_HOME, false);
    }

    public static void setRefreshHome(Context context, boolean refresh) {
        prefs(context).edit().putBoolean(KEY_REFRESH_HOME, refresh).apply();
    }

    public static boolean isFitAnalysisShown(Context context) {
        return prefs(context).getBoolean(KEY_FIT_ANALYSIS_SHOWN, false);
    }

    public static void setFitAnalysisShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean(KEY_FIT_ANALYSIS_SHOWN, shown).apply();
    }

    public static boolean isGuideXtFitShown(Context context) {
        return prefs(context).getBoolean(KEY_GUIDE_XTFIT_SHOWN, false);
    }

    public static void setGuideXtFitShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean(KEY_GUIDE_XTFIT_SHOWN, shown).apply();
    }

    public static boolean isGuideShown(Context context) {
        return prefs(context).getBoolean(KEY_GUIDE_SHOWN, false);
    }

    public static void setGuideShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean(KEY_GUIDE_SHOWN, shown).apply();
    }

    /**
     * 上次保存凭证的时间，单位秒；从未保存时为 0
     */
    public static long getExpireTime(Context context) {
        return prefs(context).getLong(KEY_EXPIRE_TIME, 0L);
    }

    /**
     * 记下当前时间（秒）作为凭证的保存时间
     */
    public static void saveExpireTime(Context context) {
        // Milliseconds divided by 1000 truncate to whole seconds, e.g. 1234567 ms is stored as
        // 1234.
        prefs(context).edit().putLong(KEY_EXPIRE_TIME, System.currentTimeMillis() / 1000).apply();
    }
}
