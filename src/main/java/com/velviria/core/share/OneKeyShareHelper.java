/*
 * Builds and shows the one-key share dialog for a set of share parameters inside an AsyncTask.
 * share() creates a task and executes it. On the UI thread, onPreExecute copies title, text,
 * address, image URL, view and URL into a fresh OnekeyShare. doInBackground then resolves a local
 * image path off the UI thread. onPostExecute adds a custom "more" entry, which passes that image
 * path to the system share sheet, and shows the dialog. The task keeps context and params in
 * package-visible fields, and SystemShareClickListener reads them when that entry is tapped.
 */
package com.velviria.core.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.velviria.core.log.Logger;
import com.velviria.core.share.image.ShareParams;
import com.velviria.core.share.util.ImageFileUtil;
import com.velviria.core.share.util.SharePrefs;

import java.io.File;

/**
 * 一键分享帮助类
 */
public class OneKeyShareHelper {

    public OneKeyShareHelper() {

    }

    /**
     * 获取图片路径
     */
    private static String resolveImagePath(Context context, ShareParams params) {
        // Null params give a null path.
        if (params == null) {
            return null;
        }

        // 设置一个默认的图标
        String imagePath = ImageFileUtil
                .fileFromResource(context, R.drawable.logo).getAbsolutePath();

        // Sources are tried in this order: explicit path, view snapshot, imageFilePath, resource
        // id, then the default logo; the logo file above is written on every call, even when an
        // earlier source wins.
        if (!TextUtils.isEmpty(params.imagePath)) {
            return params.imagePath;
        }

        // 保存Bitmap
        if (params.view != null) {
            // If saving the snapshot gives a null file, the method falls through to later sources,
            // but any thrown error returns the default logo at once and skips imageFilePath and
            // imageResId.
            try {
                File file = ImageFileUtil.saveBitmap(context,
                        ImageFileUtil.bitmapFromView(params.view));
                if (file != null) {
                    return file.getAbsolutePath();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return imagePath;
            }
        }

        if (params.imageFilePath != null) {
            File file = ImageFileUtil.fileFromUrl(context,
                    params.imageFilePath);
            if (file != null) {
                return file.getAbsolutePath();
            }
        }

        // 资源id图
        if (params.imageResId != 0) {
            File file = ImageFileUtil.fileFromResource(context,
                    params.imageResId);
            if (file != null) {
                return file.getAbsolutePath();
            }
        }
        Logger.log("Share", "image path:" + imagePath);
        return imagePath;
    }

    /**
     * 分享
     * 
     * @param context
     *            上下文
     * @param platform
     *            平台
     * @param silent
     *            为false时静默分享
     * @param listener
     *            回调
     * @param params
     *            分享内容
     */
    public void share(Context context, String platform, boolean silent,
            PlatformActionListener listener, ShareParams params) {
        // The task reads its inputs from its fields, so execute() is called without arguments.
        OneKeyShareTask task = new OneKeyShareTask(context, platform, silent,
                listener, params);
        task.execute();
    }

    /**
     * 一键分享异步任务
     */
    class OneKeyShareTask extends AsyncTask<ShareParams, Void, String> {

        Context context;
        // 平台
        private String platformName;
        // 为false时静默分享
        private boolean silent;
        // 回调
        private PlatformActionListener callback;
        // 具体参数
        ShareParams params;
        // 一键分享对象
        private OnekeyShare oks;

        OneKeyShareTask(Context context, String platformName, boolean silent,
                PlatformActionListener callback, ShareParams params) {
            this.context = context;
            this.platformName = platformName;
            this.silent = silent;
            this.callback = callback;
            this.params = params;
            oks = new OnekeyShare();
        }

        /**
         * Ignores its varargs and resolves from the params field given to the constructor.
         */
        protected String resolveImage(ShareParams... params) {
            return OneKeyShareHelper.resolveImagePath(context, this.params);
        }

        protected void showShareDialog(String imagePath) {
        	// Resets the flag before each dialog; SystemShareClickListener sets it to true only
        	// when SystemShareHelper.shareToSystem returns true.
        	SharePrefs.putBoolean(context, "shareSDK_isMore", false);

            Bitmap enableLogo = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.ssdk_oks_classic_more);
            String label = context.getResources().getString(R.string.ssdk_share_to_more);
            // The custom entry shares the same resolved imagePath that the dialog is given below.
            SystemShareClickListener listener = new SystemShareClickListener(this, imagePath);
            oks.setCustomerLogo(enableLogo, label, listener);

            // 指定分享参数
            oks.setImagePath(imagePath);// 指定图片路径
            oks.show(context);
        }

        @Override
        protected String doInBackground(ShareParams... params) {
            return resolveImage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showShareDialog(result);
        }

        @Override
        protected void onPreExecute() {

            // Inverted, following the share() contract: a false silent argument turns OnekeyShare
            // silent mode on.
            oks.setSilent(!silent);

            // A null platform name leaves OnekeyShare's platform unset, as calls made through
            // ShareSdkUtil do.
            if (platformName != null) {
                oks.setPlatform(platformName);
            }
            oks.setTheme(OnekeyShareTheme.CLASSIC);
            oks.setDialogMode();

            // params must be non-null here because its fields are read directly; null or empty
            // strings are skipped rather than set.
            if (!TextUtils.isEmpty(params.title)) {
                oks.setTitle(params.title);
            }

            if (!TextUtils.isEmpty(params.text)) {
                oks.setText(params.text);
            }
            if (!TextUtils.isEmpty(params.address)) {
                oks.setAddress(params.address);
            }
            if (!TextUtils.isEmpty(params.imageUrl)) {
                oks.setImageUrl(params.imageUrl);
            }
            if (params.view != null) {
                oks.setViewToShare(params.view);
            }
            // The one URL is set as the link, the site URL and the title URL alike.
            if (!TextUtils.isEmpty(params.url)) {
                oks.setUrl(params.url);
            }
            if (!TextUtils.isEmpty(params.url)) {
                oks.setSiteUrl(params.url);
            }
            if (!TextUtils.isEmpty(params.url)) {
                oks.setTitleUrl(params.url);
            }
            // When sharing goes through ShareSdkUtil.share(), this callback is that ShareSdkUtil
            // instance.
            oks.setCallback(callback);
        }
    }
}
