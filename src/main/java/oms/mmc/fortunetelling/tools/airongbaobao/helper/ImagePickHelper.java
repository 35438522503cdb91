package oms.mmc.fortunetelling.tools.airongbaobao.helper;

import android.net.Uri;

/**
 * 选图结果的回调，由 AccountManager 使用
 */
public class ImagePickHelper {

    private ImagePickHelper() {
    }

    public interface UriListener {
        /**
         * uri 为缓存目录中图片文件的 file:// 地址
         */
        void onUriSelected(Uri uri);
    }
}
