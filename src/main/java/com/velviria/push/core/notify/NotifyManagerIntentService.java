/*
 * Handles a tap on the push notification. The PendingIntent built in NotificationHelper.show
 * starts this service with the action and action content as extras. It dispatches them through a
 * notification-flagged ActionMessageHandler that uses PushManager's listener, then stops itself.
 */
package com.velviria.push.core.notify;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velviria.core.action.messagehandle.ActionMessageHandler;
import com.velviria.push.core.PushManager;

/**
 * 处理通知栏点击的 action, 处理完后自行停止
 */
public class NotifyManagerIntentService extends Service {


    public static final String TAG = NotifyManagerIntentService.class.getSimpleName();
    private String actionName, actionContent;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        actionName = intent.getStringExtra("action");
        actionContent = intent.getStringExtra("actioncontent");

        ActionMessageHandler messageHandler = new ActionMessageHandler();
        messageHandler.setFromNotification(true);
        messageHandler.setActionListener(PushManager.getInstance().getActionListener());
        messageHandler.handleAction(this, actionName, actionContent);
        // Stopping as soon as handleAction returns keeps the service running for one tap's work
        // only.
        stopSelf();

        return super.onStartCommand(intent, flags, startId);
    }
}
