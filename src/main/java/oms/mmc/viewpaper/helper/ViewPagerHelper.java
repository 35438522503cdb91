/*
 * Keeps a context-bound singleton: each init call replaces the instance under the class lock.
 * configKey is fixed from KeyProvider when the class loads.
 */
package oms.mmc.viewpaper.helper;

import android.content.Context;

import oms.mmc.viewpaper.config.KeyProvider;

public class ViewPagerHelper {

    static ViewPagerHelper instance;

    public static final String configKey = KeyProvider.getKey();

    private Context context;

    private ViewPagerHelper(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        synchronized (ViewPagerHelper.class) {
            instance = new ViewPagerHelper(context);
        }
    }
}
