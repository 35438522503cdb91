/*
 * Answers whether a connected network exists, optionally requiring Wi-Fi, by checking
 * ConnectivityManager's active network.
 */
package com.velviria.core.share.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具
 */
public class NetworkUtil {

    /**
     * 网络是否可用
     *
     * @param wifiOnly 为true时只有连上WIFI才算可用
     */
    public static boolean isAvailable(Context context, boolean wifiOnly) {
        // A null context counts as no network.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        // With wifiOnly true, a connected mobile network still returns false; with it false, any
        // connected type passes.
        return !wifiOnly || info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
