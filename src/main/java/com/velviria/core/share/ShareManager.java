/*
 * Singleton that shows launch screens and popups from share info supplied by ShareDataProvider.
 * showLaunchDialogOnce stores the caller's MessageHandler and looks up the ShareInfo for a
 * channel. It optionally skips info that was shown before, then routes it by type to
 * LaunchActivity or ShareDialog. The popup methods delegate to ShareDataProvider.showPopup. The
 * stored handler is shared state, read later through getCallback, which supplies a
 * DefaultMessageHandler when none was set.
 */
package com.velviria.core.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velviria.core.action.messagehandle.DefaultMessageHandler;
import com.velviria.core.action.messagehandle.MessageHandler;
import com.velviria.core.share.image.ShareDataProvider;
import com.velviria.core.share.image.ShareInfo;
import com.velviria.core.share.ui.LaunchActivity;
import com.velviria.core.share.ui.ShareDialog;

/**
 * 分享管理
 */
public class ShareManager {

    /**
     * Notified once an image has been shown; ImageLoader calls it after its load task finishes.
     */
    public static interface ShareCallback {
        void onShown();
    }

    private ShareDataProvider dataSource;
    private MessageHandler callback;

    /**
     * Zero-length array used only as the monitor for lazy creation of the instance.
     */
    private static final int[] LOCK = new int[0];
    private static ShareManager instance;

    public static ShareManager getInstance() {
        // Double-checked: the lock is taken only while the instance is still null.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    private ShareManager() {
        dataSource = new ShareDataProvider();
    }

    public void showLaunchDialog(Activity act, int channelType,
            boolean isShowOnce, MessageHandler callback) {
        showLaunchDialogOnce(act, channelType, isShowOnce, false, callback);
    }

    public void showLaunchDialogOnce(Activity act, int channelType,
            boolean isShowOnce, boolean testMode, MessageHandler callback) {

        // Replaces any handler from an earlier call; a null argument installs a
        // DefaultMessageHandler.
        this.callback = callback != null ? callback : new DefaultMessageHandler();

        if (dataSource == null) {
            dataSource = new ShareDataProvider();
        }
        ShareInfo shareInfo = dataSource.getShareInfo(act, channelType,
                testMode);

        if (shareInfo != null) {
            if (isShowOnce) {
                String imagePath = shareInfo.imageUrl.replace("/", "_").replace(
                        ":", "&");
                SharedPreferences sp = PreferenceManager
                        .getDefaultSharedPreferences(act);

                if (sp.getBoolean(imagePath, false)) {
                    return;
                } else {
                    // The flag is committed before the dialog is displayed, so the info counts as
                    // shown even if displaying it then throws.
                    sp.edit().putBoolean(imagePath, true).commit();
                }

            }

            displayShareDialog(act, shareInfo);

        }

    }

    public void displayShareDialog(Activity act, ShareInfo shareInfo) {
        System.out.println("启动图弹窗" + shareInfo.title);
        // Type 1 opens LaunchActivity with the info's action, content, image URL and show time as
        // extras; type 2 opens ShareDialog; any other type shows nothing.
        if (shareInfo.type == 1) {
            Intent intent = new Intent(act, LaunchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("action", shareInfo.action);
            intent.putExtra("actioncontent", shareInfo.actionContent);
            intent.putExtra("img_url", shareInfo.imageUrl);
            intent.putExtra("show_time", shareInfo.showTime);
            act.startActivity(intent);
            act.overridePendingTransition(com.velviria.core.launch.R.anim.fade_in,
                    com.velviria.core.launch.R.anim.fade_out);
        } else if (shareInfo.type == 2) {
            ShareDialog dialog = new ShareDialog(act, shareInfo);
            dialog.show();
        }
    }

    public void showPopup(Context context, int channelType, boolean isShowOnce) {
        showPopupWithFlag(context, channelType, isShowOnce, false);
    }

    public void showPopupWithFlag(Context context, int channelType,
            boolean isShowOnce, boolean testMode) {
        showPopupWithCallback(context, channelType, isShowOnce, testMode, null);
    }

    public void showPopupWithCallback(Context context, int channelType,
            boolean isShowOnce, boolean testMode, ShareCallback callback) {
        if (dataSource == null) {
            dataSource = new ShareDataProvider();
        }
        dataSource.showPopup(context, channelType, isShowOnce, testMode,
                callback);
    }

    public MessageHandler getCallback() {
        if (callback == null) {
            callback = new DefaultMessageHandler();
        }
        return callback;
    }

}
