/*
 * Produces image files for sharing from resources, bitmaps, views and URLs, all inside one share
 * folder under the cache directory. fileFromResource and fileFromUrl reuse an existing non-empty
 * file with a derived name, while saveBitmap writes a new timestamped file on every call. The
 * bitmap writers go through writeBitmap, and close() swallows close errors so cleanup never
 * replaces a result.
 */
package com.velviria.core.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.velviria.core.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分享图片的文件工具：图片都存到缓存目录下的 share 文件夹
 */
public class ImageFileUtil {

    private static final String TAG = "ImageFileUtil";

    /**
     * 分享图片的目录，外部缓存目录可用时放在那里（其他应用才能读到）
     */
    static File getShareDir(Context context) {
        // External cache is null when shared storage is unavailable, so the internal cache
        // directory is the fallback.
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "share");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 把图片资源写成png文件，资源无法读取或写入失败时返回null
     */
    public static File fileFromResource(Context context, int resId) {
        File file = new File(getShareDir(context), "share_res_" + resId + ".png");
        // Files are named by resource id, so a second call for the same id returns the earlier
        // file without decoding again.
        if (file.isFile() && file.length() > 0) {
            return file;
        }
        Bitmap bitmap;
        try {
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                // Drawables without a real size, such as a color that reports -1, are drawn at 96
                // by 96 pixels.
                int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 96;
                int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 96;
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
            }
        } catch (Exception e) {
            Logger.error(TAG, "读取图片资源失败:" + resId, e);
            return null;
        }
        return writeBitmap(bitmap, file) ? file : null;
    }

    /**
     * 保存Bitmap为png文件，失败时返回null
     */
    public static File saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The millisecond timestamp gives each call its own file, and these files are never
        // reused.
        File file = new File(getShareDir(context), "share_" + System.currentTimeMillis() + ".png");
        return writeBitmap(bitmap, file) ? file : null;
    }

    /**
     * View的截图（白色背景），还没有布局过的View先按自身大小测量布局
     */
    public static Bitmap bitmapFromView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            // UNSPECIFIED on both axes lets the view measure at the size it wants before it is
            // laid out at the origin.
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill shows through transparent parts of the view, so those parts come out
        // white in the shared image.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 把网络图片下载成文件（已下载过的直接用），本地路径直接返回，失败时返回null
     */
    public static File fileFromUrl(Context context, String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            File local = new File(url);
            return local.isFile() ? local : null;
        }
        File file = new File(getShareDir(context),
                "share_url_" + Integer.toHexString(url.hashCode()) + ".img");
        if (file.isFile() && file.length() > 0) {
            return file;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            // This performs blocking network I/O on the caller's thread.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return file;
        } catch (IOException e) {
            Logger.error(TAG, "下载分享图片失败:" + url, e);
            // Deleting the partial file keeps a truncated download from passing the non-empty
            // check next time.
            file.delete();
            return null;
        } finally {
            close(in);
            close(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static boolean writeBitmap(Bitmap bitmap, File file) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect; compress returns false when
            // encoding fails.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.error(TAG, "保存图片失败:" + file, e);
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Close errors are ignored so they cannot replace the caller's real result.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
