/*
 * Builds an ACTION_SEND intent carrying an image stream or plain text, plus an optional subject
 * and text, and opens it through the system chooser.
 */
package com.velviria.core.share.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.velviria.core.log.Logger;

import java.io.File;

/**
 * 调用系统分享
 */
public class SystemShareHelper {

    /**
     * 用系统的分享面板分享图片（有图片文件时）和文字
     *
     * @param chooserTitle 分享面板的标题，为空时用默认的
     * @return 成功打开分享面板时为true
     */
    public static boolean shareToSystem(Context context, String imagePath, String chooserTitle,
            String title, String text) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        File image = TextUtils.isEmpty(imagePath) ? null : new File(imagePath);
        // An image is attached only when the path names an existing file; otherwise the share
        // falls back to text only.
        if (image != null && image.isFile()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        } else {
            intent.setType("text/plain");
        }
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            // The title is put into both the subject and title extras, so whichever extra a
            // receiving app reads gets it.
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        Intent chooser = Intent.createChooser(intent,
                TextUtils.isEmpty(chooserTitle) ? "分享到" : chooserTitle);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires the new task flag.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
            return true;
        } catch (Exception e) {
            Logger.error("Share", "系统分享失败", e);
            return false;
        }
    }
}
