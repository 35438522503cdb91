/*
 * Background thread that measures two cache directories and empties each one that exceeds its size
 * limit.
 */
package com.velviria.core.share.image;

import android.content.Context;

import com.velviria.core.log.Logger;

import java.io.File;

class CacheCleaner extends Thread {

    final ImageCache cache;
    final Context context;

    CacheCleaner(ImageCache cache, Context context) {
        this.cache = cache;
        this.context = context;
    }

    /**
     * 另开一个线程异步删除缓存：外部缓存目录超过10M时清除，内部缓存目录超过6M时清除
     */
    @Override
    public void run() {
        // When the internal cache dir is null, dirSize stays at 1 byte, far below its limit, so
        // that directory is left alone.
        long cacheSize = 1;
        long dirSize = 1;

        cacheSize = cache.computeDirSize(cache.getDiskCacheDir());

        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            dirSize = cache.computeDirSize(cacheDir);
        }

        // Sizes are divided by 1,048,576 to get megabytes; for example, 11,534,336 bytes is 11 MB,
        // which is above 10, so the external cache is cleared.
        if ((Float.valueOf(cacheSize) / (1024 * 1024)) > 10) {
            if (Logger.DEBUG) {
                Logger.log(ImageCache.TAG, "开始删除文件");
            }
            ImageCache.clearDirectory(cache.getDiskCacheDir());
        }

        if ((Float.valueOf(dirSize) / (1024 * 1024)) > 6) {
            if (Logger.DEBUG) {
                Logger.log(ImageCache.TAG, "开始删除文件");
            }
            ImageCache.clearDirectory(context.getCacheDir());
        }
    }
}
