/* Stand-in for the maker's core library (com.velviria.core.action.messagehandle.ActionMessageHandler):
 * handles the action of a tapped notification (through the app's ActionListener when one is set,
 * else the content is opened as a URL) and downloads a notification's big picture. */
package com.velviria.core.action.messagehandle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velviria.core.log.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ActionMessageHandler extends DefaultMessageHandler {

    private static final String TAG = "ActionMessageHandler";

    /** 处理通知动作的监听 */
    public interface ActionListener {
        void onAction(Context context, String action, String content);
    }

    private ActionListener actionListener;
    private boolean fromNotification;

    public ActionMessageHandler() {
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /** 动作是否来自通知栏点击 */
    public void setFromNotification(boolean fromNotification) {
        this.fromNotification = fromNotification;
    }

    /**
     * 有监听时交给监听，否则把 content 当作 URL 打开。
     */
    public void handleAction(Context context, String action, String content) {
        Logger.debug(TAG, "action=" + action + " content=" + content + " fromNotification=" + fromNotification);
        if (actionListener != null) {
            actionListener.onAction(context, action, content);
        } else {
            handleUrl(context, content);
        }
    }

    /** 下载图片，失败时返回 null（在后台线程调用） */
    public Bitmap loadBitmap(Context context, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.warn(TAG, "load bitmap failed: " + url);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
