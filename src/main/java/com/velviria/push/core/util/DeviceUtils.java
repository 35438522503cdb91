/*
 * Reads device facts from Build, the locale and telephony, and produces a device id. getUniqueId
 * picks its source by API level. From Android M (23) on, it uses getOrCreateDeviceId, which tries
 * IMEI, then ANDROID_ID, then a random UUID, and stores the first answer in the default
 * SharedPreferences under "device_id". Below M it returns the UTDID.
 */
package com.velviria.push.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.velviria.core.log.Logger;
import com.velviria.core.utdid.UtdidHelper;

import java.util.UUID;

/**
 * device utils
 */
public class DeviceUtils {

    protected static final String TAG = DeviceUtils.class.getName();

    /**
     * Fetches the system version.
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Fetches the user's country.
     */
    public static String getCountry(Context context) {
        // Reads the configuration's primary locale, so a Chinese locale in China gives "CN" here
        // and "zh" from getLanguage.
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Fetches the device model.
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Fetches the user's language.
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * @param context
     * @return Device ID or UTDID
     */
    public static String getUniqueId(Context context) {
        String deviceId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            /*
             * device id kept in the default SharedPreferences
             */
            deviceId = getOrCreateDeviceId(context);
        } else {

            /*
             * prefer UTDID
             */
            deviceId = UtdidHelper.getUtdid(context);
        }
        return deviceId;
    }

    /**
     * @param context
     * @return the stored device id; on first use IMEI, ANDROID_ID or a random UUID, which is then stored
     */
    public static String getOrCreateDeviceId(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key = "device_id";
        String deviceId = preferences.getString(key, null);
        // An empty stored value counts as missing, so the chain runs again; a non-empty one is
        // returned as is, which keeps the id stable across calls.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getImei(context);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }

            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
                Logger.info("push","没有获取到IMEI和ANDROID_ID使用UUID：" + deviceId);
            }

            // commit writes synchronously, so the id is on disk before it is returned and the next
            // call reads the same value.
            preferences.edit().putString(key, deviceId).commit();
        }
        return deviceId;
    }

    /**
     * Returns null when READ_PHONE_STATE is not granted or the lookup throws, which sends the
     * caller on to ANDROID_ID.
     */
    private static String getImei(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        if (manager == null) {
            Logger.warn("push", "NO IMEI");
        }
        String imei = null;
        try {
            if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                imei = manager.getDeviceId();
            }
        } catch (Exception e) {
            Logger.error("push", "No IMEI.", e);
        }
        return imei;
    }

    /**
     * Asks the package manager about this app's own package; any answer other than
     * PERMISSION_GRANTED gives false.
     */
    public static boolean hasPermission(Context context, String permission) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager.checkPermission(permission, context.getPackageName())
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }
}
