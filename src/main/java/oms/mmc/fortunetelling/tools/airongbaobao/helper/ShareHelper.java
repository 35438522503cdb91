/*
 * Collects share content into ShareParams and passes it to ShareSdkUtil: shareView sends a
 * screenshot of a view, shareApp sends the app name with a store link built from the package name,
 * and share sends a caller-given title, text and link.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.helper;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.velviria.core.share.ShareSdkUtil;
import com.velviria.core.share.image.ShareParams;

/**
 * 分享：经 ShareSdkUtil 打开一键分享
 */
public class ShareHelper {

    private ShareHelper() {
    }

    /**
     * 分享一个 View 的截图
     */
    public static void shareView(Activity activity, View view) {
        // A null activity or view means there is nothing to share, so the method returns without a
        // message.
        if (activity == null || view == null) {
            return;
        }
        ShareParams params = new ShareParams();
        params.title = activity.getString(R.string.app_name);
        // OneKeyShareHelper saves the view's screenshot; the icon serves when it can't be saved
        params.view = view;
        params.imageResId = R.drawable.ic_launcher;
        share(activity, params);
    }

    /**
     * 推荐应用给好友
     */
    public static void shareApp(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        share(activity, appName, appName,
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                R.drawable.ic_launcher);
    }

    /**
     * 分享标题、文字和链接，iconRes 为分享的图片
     */
    public static void share(Context context, String title, String text, String link, int iconRes) {
        ShareParams params = new ShareParams();
        params.title = title;
        params.text = text;
        params.url = link;
        params.imageResId = iconRes;
        share(context, params);
    }

    private static void share(Context context, ShareParams params) {
        // The SDK is initialised before every share, so callers need no separate setup step.
        ShareSdkUtil.initSdk(context);
        ShareSdkUtil.newInstance().share(context, params, null);
    }
}
