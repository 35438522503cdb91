/*
 * Provides the image cache directory and resolves a file path for a Uri. getPathFromUri tries, in
 * order, the Uri's own path for file or scheme-less Uris, then the media store's DATA column for
 * content Uris, then a copy into the cache directory made by copyToCache. Other schemes give null.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import oms.mmc.fortunetelling.tools.airongbaobao.ArbbApplication;

/**
 * 缓存目录与 Uri 转文件路径
 */
public class UriPathUtils {

    private UriPathUtils() {
    }

    /**
     * 图片缓存目录（应用缓存目录下的 images）
     */
    public static String getImageCacheDir() {
        File dir = new File(ArbbApplication.getInstance().getCacheDir(), "images");
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * file:// 直接取路径；content:// 先查媒体库的文件路径，查不到时把内容复制到缓存目录。
     * 失败时返回 null。
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a bare file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String path = queryDataColumn(context, uri);
        // The column may be absent or point at a file the app cannot read, in which case the
        // content is copied instead.
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        // The timestamp in the name keeps successive copies from overwriting each other; the copy
        // lands in the cache root, not in the images subdirectory.
        File file = copyToCache(context, uri, "upload_" + System.currentTimeMillis());
        return file == null ? null : file.getAbsolutePath();
    }

    private static String queryDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            // Only the first row is read; a provider without the DATA column gives index -1, so
            // the method returns null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 把 Uri 的内容复制到缓存目录下的 fileName，失败时返回 null
     */
    static File copyToCache(Context context, Uri uri, String fileName) {
        InputStream in = null;
        OutputStream out = null;
        // The target is created directly in the cache directory and overwritten if a file of that
        // name already exists.
        File file = new File(context.getCacheDir(), fileName);
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                // A null stream means nothing can be copied, so no file is written.
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return file;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            // The partly written file is deleted so that a failed copy leaves no truncated file
            // behind.
            file.delete();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
