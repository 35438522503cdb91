package oms.mmc.fortunetelling.tools.airongbaobao.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 从相册选择图片：pick 打开系统选图，handleResult 把选中的图片复制到缓存目录，
 * 再把 file:// 地址交给 UriListener（主线程）。
 */
public class AccountManager {

    /** 选图的请求码 */
    public static final int REQUEST_PICK_IMAGE = 0x3a01;

    /**
     * Nulled by release; after that, pick and handleResult return at once.
     */
    private Activity activity;
    private ImagePickHelper.UriListener listener;

    private AccountManager(Activity activity) {
        this.activity = activity;
    }

    public static AccountManager from(Activity activity) {
        return new AccountManager(activity);
    }

    public void setListener(ImagePickHelper.UriListener listener) {
        this.listener = listener;
    }

    public void pick() {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // The result comes back to the Activity's onActivityResult with this request code, not
            // to this class.
            activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            // When no app handles an image GET_CONTENT, the pick is skipped and the listener is
            // never called.
            e.printStackTrace();
        }
    }

    /**
     * 由 Activity.onActivityResult 转交；不是选图的结果或未选中时不做处理
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null || activity == null) {
            return;
        }
        final Uri source = data.getData();
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = UriPathUtils.copyToCache(context, source,
                        "pick_" + System.currentTimeMillis() + ".jpg");
                ViewUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed copy (null file) or a listener removed by release ends the pick
                        // silently.
                        if (file != null && listener != null) {
                            listener.onUriSelected(Uri.fromFile(file));
                        }
                    }
                });
            }
        }).start();
    }

    public void release() {
        listener = null;
        activity = null;
    }
}
