/*
 * Turns a Unix timestamp in seconds, given as text, into a yyyy-MM-dd date in the device's default
 * time zone; surrounding whitespace is trimmed before parsing.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.helper;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳格式化
 */
public class DateFormatUtils {

    private DateFormatUtils() {
    }

    /**
     * 秒级时间戳转为 yyyy-MM-dd；空值返回 ""，不是数字时原样返回
     */
    public static String formatTimestamp(String seconds) {
        if (TextUtils.isEmpty(seconds)) {
            return "";
        }
        long time;
        try {
            time = Long.parseLong(seconds.trim());
        } catch (NumberFormatException e) {
            return seconds;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Seconds are scaled to milliseconds for Date, e.g. "86400" becomes 86400000 ms, one day
        // after the epoch.
        return format.format(new Date(time * 1000));
    }
}
