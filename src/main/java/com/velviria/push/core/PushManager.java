/*
 * Process-wide singleton that connects the push SDK to the app's MessageHandler. init registers
 * PushMessageReceiver with the SDK. The receiver sends custom messages straight to the handler and
 * turns all others into notifications. A tapped notification comes back through the action
 * listener to ActionRunner. showNotification reads resourcePackage, which only init sets.
 */
package com.velviria.push.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.umeng.message.PushAgent;
import com.umeng.message.UHandler;
import com.umeng.message.entity.UMessage;
import com.velviria.core.action.messagehandle.ActionMessageHandler;
import com.velviria.core.action.messagehandle.DefaultMessageHandler;
import com.velviria.core.action.messagehandle.MessageHandler;
import com.velviria.core.share.ui.ActionRunner;
import com.velviria.core.log.Logger;
import com.velviria.push.core.notify.NotificationHelper;

/**
 * 推送管理：向推送SDK注册，收到的消息显示为通知（NotificationHelper），
 * 通知被点击后的动作（action / actioncontent）交给 setMessageHandler 设置的 MessageHandler：
 * action 为 "tag" 时 handleTag，"message" 时 handleMessage，其他（如 "url"）把内容当作链接 handleUrl。
 */
public class PushManager {

    private static final String TAG = "PushManager";

    private static PushManager instance;

    private Context context;
    /** 通知图标所在的资源包名，为空时用应用自己的包名 */
    private String resourcePackage;
    private MessageHandler messageHandler;
    private final ActionMessageHandler.ActionListener actionListener = new PushActionListener();

    private PushManager() {
    }

    /**
     * Synchronized so two threads cannot create two instances.
     */
    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * 开启推送：注册消息处理，收到的通知消息显示在通知栏，自定义消息交给 MessageHandler.handleMessage
     *
     * @param resourcePackage 通知图标所在的资源包名，为空时用应用的包名
     */
    public void init(Context context, String resourcePackage) {
        // Keeps the application context so the singleton never holds an Activity; the given
        // context is used only when that is null.
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        this.resourcePackage = TextUtils.isEmpty(resourcePackage)
                ? this.context.getPackageName() : resourcePackage;
        PushAgent agent = PushAgent.getInstance(this.context);
        agent.setMessageHandler(new PushMessageReceiver());
        agent.onAppStart();
        Logger.debug(TAG, "push init, device token " + agent.getRegistrationId());
    }

    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /**
     * 没有设置时用默认的处理
     */
    MessageHandler getMessageHandler() {
        // Created on first use; a handler set later through setMessageHandler replaces it.
        if (messageHandler == null) {
            messageHandler = new DefaultMessageHandler();
        }
        return messageHandler;
    }

    /**
     * Returns the one listener created with the instance, so callers always get the same object.
     */
    public ActionMessageHandler.ActionListener getActionListener() {
        return actionListener;
    }

    /**
     * 显示通知
     */
    void showNotification(Context context, UMessage message) {
        // The icon falls through three steps: the app's icon, then an "ic_launcher" drawable in
        // resourcePackage, then a platform chat icon; getIdentifier returns 0 when nothing
        // matches.
        int smallIcon = context.getApplicationInfo().icon;
        if (smallIcon == 0) {
            smallIcon = context.getResources().getIdentifier("ic_launcher", "drawable",
                    resourcePackage);
        }
        if (smallIcon == 0) {
            smallIcon = android.R.drawable.stat_notify_chat;
        }
        // The large icon is decoded from the same resource as the small one.
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), smallIcon);
        new NotificationHelper(context, message, largeIcon, smallIcon).show();
    }

    /**
     * 推送SDK收到的消息
     */
    class PushMessageReceiver implements UHandler {

        @Override
        public void handleMessage(Context context, UMessage message) {
            Logger.debug(TAG, "push message " + message.getRaw());
            // Messages whose display_type is "custom" skip the notification, and only their custom
            // payload reaches the handler.
            if ("custom".equals(message.display_type)) {
                getMessageHandler().handleMessage(context, message.custom);
            } else {
                showNotification(context, message);
            }
        }
    }

    /**
     * 通知点击后的动作
     */
    class PushActionListener implements ActionMessageHandler.ActionListener {

        @Override
        public void onAction(Context context, String action, String content) {
            // The handler is looked up on each tap, so a later setMessageHandler takes effect for
            // notifications already shown.
            ActionRunner.run(getMessageHandler(), context, action, content);
        }
    }
}
