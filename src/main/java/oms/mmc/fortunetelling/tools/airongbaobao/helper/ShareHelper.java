package oms.mmc.fortunetelling.tools.airongbaobao.helper;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.velviria.core.share.ShareSdkUtil;
import com.velviria.core.share.image.ShareParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import oms.mmc.util.ArbbLog;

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
        if (activity == null || view == null) {
            return;
        }
        ShareParams params = new ShareParams();
        params.title = activity.getString(R.string.app_name);
        File file = saveViewImage(activity, view);
        if (file != null) {
            params.imagePath = file.getAbsolutePath();
        } else {
            params.imageResId = R.drawable.ic_launcher;
        }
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
        ShareSdkUtil.initSdk(context);
        ShareSdkUtil.newInstance().share(context, params, null);
    }

    /**
     * 把 View 画到 Bitmap 上，存成缓存目录 share 下的 png；失败时返回 null
     */
    private static File saveViewImage(Context context, View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            view.layout(0, 0, width, height);
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);

        File dir = new File(context.getCacheDir(), "share");
        if (!dir.exists() && !dir.mkdirs()) {
            bitmap.recycle();
            return null;
        }
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file;
        } catch (IOException e) {
            if (ArbbLog.debug) {
                ArbbLog.e("arbb", "保存分享截图失败：" + e.getMessage());
            }
            return null;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
