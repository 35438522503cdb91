/*
 * Caches bitmaps as PNG files named after their URL, with "/" turned into "_" and ":" into "&".
 * Files go in the external cache directory when external storage is mounted, and in the app's
 * internal cache otherwise. getBitmap, putBitmap and hasBitmap each map the URL the same way and
 * look the file up in that directory. Every construction starts a CacheCleaner thread, which uses
 * computeDirSize, getDiskCacheDir and clearDirectory to trim both directories.
 */
package com.velviria.core.share.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.velviria.core.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缓存类
 */
public class ImageCache {

    static final String TAG = ImageCache.class.getSimpleName();

    private Context appContext;

    public ImageCache(Context context) {
        // Keeps only the application context, while the cleaner thread receives the context it was
        // given.
        this.appContext = context.getApplicationContext();
        new CacheCleaner(this, context).start();
    }

    /**
     * 计算文件夹大小不含文件夹
     */
    long computeDirSize(File file) {
        // Sums the lengths of the direct children only; the contents of subdirectories are not
        // visited, and a null or unlistable directory gives 0.
        long size = 0;
        if (file != null) {
            String[] fileList = file.list();
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    // Sub files
                    File child = new File(file, fileList[i]);
                    size += child.length();
                }
            }
        }
        return size;
    }

    /**
     * 获取默认存储路径
     */
    private File getCacheDirectory() {
        // 如果有外部存储
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return getDiskCacheDir();

            // there's no disk
        } else {
            return appContext.getCacheDir();
        }
    }

    @SuppressLint("NewApi")
    final File getDiskCacheDir() {
        File dir = null;
        // Above API level 7 the app-specific external cache is used; it can be null, hence the
        // fallback below to an ImageCache folder at the storage root.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            dir = appContext.getExternalCacheDir();
        } else {
            dir = new File(
                    Environment.getExternalStorageDirectory() + "/ImageCache");
            if (!dir.exists()) {
                dir.mkdir();
            }
        }
        if (dir == null) {
            dir = new File(
                    Environment.getExternalStorageDirectory() + "/ImageCache");
        }
        return dir;
    }

    /**
     * 删除文件夹下的所有文件
     */
    synchronized static void clearDirectory(File file) {
        if (file != null && file.exists() && file.isDirectory()) {

            String[] fileList = file.list();
            // Deletes only the entries directly inside; File.delete fails on non-empty
            // subdirectories, so those stay.
            for (int i = 0; i < fileList.length; i++) {
                // Sub files
                File child = new File(file, fileList[i]);
                child.delete();
            }
            Logger.log(TAG, "删除完成");
        }
    }

    /**
     * 获取本地bitmap
     */
    @SuppressLint("NewApi")
    public Bitmap getBitmap(String imagePath) {
        // A missing file makes decodeFile return null, which ImageLoader treats as a cache miss;
        // imagePath must be non-null.
        imagePath = imagePath.replace("/", "_").replace(":", "&");
        File imageCache = new File(getCacheDirectory(), imagePath);
        return BitmapFactory.decodeFile(imageCache.getAbsolutePath());
    }

    /**
     * 保存网络图片
     */
    public boolean putBitmap(String imagePath, Bitmap bitmap) {
        boolean isSave = false;
        FileOutputStream fos = null;
        imagePath = imagePath.replace("/", "_").replace(":", "&");
        File f = new File(getCacheDirectory(), imagePath);

        // An existing file is taken as already saved and is not overwritten, so the method returns
        // true without writing.
        if (!f.exists()) {
            try {
                fos = new FileOutputStream(f);
                if (fos != null) {
                    // Returns the result of compress, and the finally block still flushes and
                    // closes the stream; PNG is lossless, so the quality value is ignored.
                    return bitmap.compress(Bitmap.CompressFormat.PNG, 85, fos);
                }
            } catch (FileNotFoundException e) {
                if (Logger.DEBUG) {
                    Logger.log(TAG, "缓存图片的文件夹路径不存在");
                }
            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        if (Logger.DEBUG) {
                            Logger.log(TAG, "写入缓存图片的文件输出流关闭错误");
                        }
                        e.printStackTrace();
                    }
                }
            }
        } else {
            isSave = true;
        }

        return isSave;
    }

    /**
     * 判断是否缓存该图片
     */
    public boolean hasBitmap(String url) {
        boolean isHave = false;
        // Null or empty URLs count as not cached.
        if (!TextUtils.isEmpty(url)) {
            url = url.replace("/", "_").replace(":", "&");
            File f = new File(getCacheDirectory(), url);
            if (f.exists()) {
                isHave = true;
            }
        }
        return isHave;
    }
}
