/*
 * Forwards image display to the shared ImageLoader singleton, which must already be configured
 * when displayImage is first called.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.helper;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载，使用 ArbbApplication 中初始化的 ImageLoader
 */
public class ImageLoaderHelper {

    private ImageLoaderHelper() {
    }

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
