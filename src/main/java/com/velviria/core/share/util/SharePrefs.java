/*
 * Writes a single boolean to the module's private preferences file; apply saves it without
 * blocking the caller.
 */
package com.velviria.core.share.util;

import android.content.Context;

/**
 * 分享模块的本地设置
 */
public class SharePrefs {

    private static final String NAME = "velviria_share";

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
