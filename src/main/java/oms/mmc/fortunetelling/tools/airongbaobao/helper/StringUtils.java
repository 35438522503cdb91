/*
 * Validates phone numbers, passwords and SMS codes with whole-string regular expressions, showing
 * a toast that explains each failure, and reports whether a network connection is active.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.helper;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import oms.mmc.fortunetelling.tools.airongbaobao.ArbbApplication;

/**
 * 输入校验与网络状态
 */
public class StringUtils {

    /** 手机号：1 开头的 11 位数字 */
    public static final int TYPE_PHONE = 0;
    /** 密码：6 到 16 位，不含空白 */
    public static final int TYPE_PASSWORD = 1;
    /** 短信验证码：6 位数字 */
    public static final int TYPE_CODE = 2;

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * 校验输入，不合格时提示原因并返回 false
     */
    public static boolean isValid(int kind, String text) {
        // Null is treated as empty text, so it fails every pattern.
        String value = text == null ? "" : text;
        switch (kind) {
            case TYPE_PHONE:
                // matches needs the whole string to fit, so 12 digits or a leading space fails.
                if (!value.matches("1\\d{10}")) {
                    ToastUtils.show("请输入正确的11位手机号码");
                    return false;
                }
                return true;
            case TYPE_PASSWORD:
                // \S excludes all whitespace, so "abc 123" is rejected even though it has 7
                // characters.
                if (!value.matches("\\S{6,16}")) {
                    ToastUtils.show("密码为6-16位字母、数字或符号");
                    return false;
                }
                return true;
            case TYPE_CODE:
                if (!value.matches("\\d{6}")) {
                    ToastUtils.show("请输入6位数字验证码");
                    return false;
                }
                return true;
            default:
                // Unknown kinds only require non-empty text and show no toast.
                return !TextUtils.isEmpty(value);
        }
    }

    /**
     * 提示某一项不能为空
     */
    public static void showWarning(String field) {
        // arbb_no_empty is used as a format string with field as its argument.
        ToastUtils.show(String.format(ViewUtils.getString(R.string.arbb_no_empty), field));
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) ArbbApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no network, which counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 能否刷新登录凭证：有网络时才刷新，免得离线时刷新失败而清除登录信息
     */
    public static boolean isEnabled() {
        return isNetworkAvailable();
    }
}
