/*
 * Stand-in for the share SDK's one-key share UI (cn.sharesdk.onekeyshare.OnekeyShare). Nothing is sent
 * anywhere: with a platform set, show() reports the share as completed at once; without one it shows a
 * plain in-app list of the platforms plus the custom entries (e.g. "more" → system share), and picking
 * a platform reports completion to the callback on the main thread.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class OnekeyShare {

    private static final String TAG = "OnekeyShare";

    private final HashMap<String, Object> params = new HashMap<String, Object>();
    private final List<String> customerLabels = new ArrayList<String>();
    private final List<View.OnClickListener> customerListeners = new ArrayList<View.OnClickListener>();
    private String platform;
    /**
     * silent is only written to the log in this stub; in the SDK it makes the share skip the edit
     * page.
     */
    private boolean silent;
    private boolean dialogMode;
    /**
     * The theme and dialogMode are stored but never read here; the SDK uses them to lay out its
     * share panel.
     */
    private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;
    private PlatformActionListener callback;
    private View viewToShare;

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTheme(OnekeyShareTheme theme) {
        this.theme = theme;
    }

    public void setDialogMode() {
        this.dialogMode = true;
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setAddress(String address) {
        params.put("address", address);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setViewToShare(View view) {
        this.viewToShare = view;
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * Adds an extra entry to the platform list; picking it calls the listener.
     */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        // The logo bitmap is ignored in this stub, whose list shows only the label; the SDK's
        // panel shows the logo with it.
        customerLabels.add(label);
        customerListeners.add(listener);
    }

    public void show(final Context context) {
        ShareSDK.initSDK(context);
        Log.i(TAG, "share " + params + " platform=" + platform + " silent=" + silent);
        if (platform != null) {
            complete(ShareSDK.getPlatform(platform));
            return;
        }
        final String[] names = {QQ.NAME, Wechat.NAME, SinaWeibo.NAME};
        final List<String> items = new ArrayList<String>();
        items.add("QQ");
        items.add("微信");
        items.add("新浪微博");
        items.addAll(customerLabels);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which < names.length) {
                            complete(ShareSDK.getPlatform(names[which]));
                        } else {
                            View.OnClickListener l = customerListeners.get(which - names.length);
                            if (l != null) {
                                l.onClick(new View(context));
                            }
                        }
                    }
                })
                .create();
        if (!(context instanceof Activity)) {
            // like the SDK's own share screen, started from a non-activity context: over the app
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog.show();
    }

    private void complete(final Platform plat) {
        if (plat == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(plat, Platform.ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }
}
