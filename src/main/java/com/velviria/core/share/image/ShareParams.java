/*
 * Plain holder of the content for one share, with public fields and no logic; strings left unset
 * stay null and imageResId stays 0.
 */
package com.velviria.core.share.image;

import android.view.View;

/**
 * 分享的内容。图片按这个顺序取第一个可用的：imagePath、view 的截图、imageFilePath（网络图片地址，
 * 会先下载成文件）、imageResId，都没有时用默认的 logo。
 */
public class ShareParams {

    public String title;
    public String text;
    public String url;
    public String address;
    /** 网络图片地址，交给分享平台 */
    public String imageUrl;
    /** 本地图片路径 */
    public String imagePath;
    /** 网络图片地址，下载成本地文件后分享 */
    public String imageFilePath;
    /** 图片资源id */
    public int imageResId;
    /** 截图分享的View */
    public View view;
}
