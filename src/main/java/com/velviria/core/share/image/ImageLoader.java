/*
 * Loads images into an ImageView, taking each URL from ImageCache first and downloading it over
 * HTTP on a miss. load and loadWithCallback wrap a single URL and pass it to loadImages.
 * loadImages starts an ImageLoadTask only when the network is available and the array is
 * non-empty. In the background the task fetches or downloads every URL and caches new downloads;
 * then, on the UI thread, it shows the first bitmap it got and calls the ShareCallback.
 */
package com.velviria.core.share.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velviria.core.log.Logger;
import com.velviria.core.share.ShareManager;
import com.velviria.core.share.net.NetworkUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * ImageLoader图片加载工具
 */
public class ImageLoader {

    private Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    /**
     * 下载图片
     */
    private Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        // Null or empty URLs return null without connecting.
        if (TextUtils.isEmpty(url)) {
            return bitmap;
        }
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            URL requestUrl = new URL(url);
            connection = (HttpURLConnection) requestUrl
                    .openConnection();
            // Connect and read each time out after 10 seconds; a timeout surfaces as an
            // IOException and yields null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // 要从连接中读取数据设置为true
            connection.setDoInput(true);
            in = connection.getInputStream();
            // decodeStream returns null for data it cannot decode, and the task treats that as a
            // failed download.
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Also after an error status or a timeout, so the connection is always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * 图片加载
     */
    public void load(String imageUrl, ImageView view) {
        loadWithCallback(imageUrl, view, null);
    }

    /**
     * 同上，调用回调
     */
    public void loadWithCallback(String imageUrl, ImageView view, ShareManager.ShareCallback callback) {
        loadImages(new String[] { imageUrl }, view, callback);
    }

    public void loadImages(String[] imageUrls, ImageView view, ShareManager.ShareCallback callback) {
        // Without network, or with a null or empty array, no task runs and the callback is never
        // called.
        if (NetworkUtil.isAvailable(context, false) && imageUrls != null) {
            if (imageUrls.length > 0) {
                ImageLoadTask task = new ImageLoadTask(context, view, callback);
                task.execute(imageUrls);
            }
        }
    }

    /**
     * 开启一个线程加载网路图片
     */
    class ImageLoadTask extends AsyncTask<String, Integer, ArrayList<Bitmap>> {

        private String currentUrl;

        private ImageCache cache;
        private ImageView view;
        private ShareManager.ShareCallback callback;

        ImageLoadTask(Context context, ImageView view,
                ShareManager.ShareCallback callback) {
            this.view = view;
            // Each task builds its own ImageCache, which also starts a cache-cleaning thread.
            cache = new ImageCache(context);
            this.callback = callback;
        }

        /**
         * Failed URLs are skipped, so the list can be shorter than the input and its indices need
         * not match the URLs; for example, URLs a, b and c with b failing give [a, c].
         */
        protected ArrayList<Bitmap> loadBitmaps(String... imageUrls) {
            ArrayList<Bitmap> bitmapArr = new ArrayList<Bitmap>();
            for (int i = 0; i < imageUrls.length; i++) {
                currentUrl = imageUrls[i];

                Bitmap bitmap = null;
                bitmap = cache.getBitmap(imageUrls[i]);
                if (bitmap != null) {
                    bitmapArr.add(bitmap);
                } else {
                    Logger.log("ImageLoadTool", "本地图片为空");
                    bitmap = downloadBitmap(imageUrls[i]);
                    if (bitmap != null) {
                        // Here currentUrl equals imageUrls[i], so the file is keyed by the same
                        // URL that getBitmap looked up.
                        cache.putBitmap(currentUrl, bitmap);
                        bitmapArr.add(bitmap);
                        Logger.log("ImageLoadTool", "下载图片完成.");
                    }
                }
            }
            return bitmapArr;
        }

        protected void deliverResult(ArrayList<Bitmap> result) {
            super.onPostExecute(result);
            if (result != null && !result.isEmpty() && view != null) {
                // 显示第一张图片
                view.setImageBitmap(result.get(0));
            }
            // loadBitmaps never returns null, so the callback fires even when no image loaded and
            // the view was left unchanged.
            if (result != null && callback != null) {
                Logger.log("ImageLoadTool", "下载图片完成后显示图片.");
                callback.onShown();
            }
        }

        @Override
        protected ArrayList<Bitmap> doInBackground(String... imageUrls) {
            return loadBitmaps(imageUrls);
        }

        @Override
        protected void onPostExecute(ArrayList<Bitmap> result) {
            deliverResult(result);
        }
    }

}
