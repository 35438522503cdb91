/*
 * Shows short toasts with the application context and skips null or empty text.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.helper;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import oms.mmc.fortunetelling.tools.airongbaobao.ArbbApplication;

/**
 * 吐司提示，可在任意线程调用
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void show(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A Toast needs a Looper thread, so calls from other threads are handed to ViewUtils.post
        // instead of being shown directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ArbbApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
        } else {
            ViewUtils.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ArbbApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 网络请求失败的提示
     */
    public static void showError() {
        // arbb_no_net is the text shown for failed requests.
        show(ViewUtils.getString(R.string.arbb_no_net));
    }
}
