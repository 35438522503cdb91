/*
 * Turns one push message into a status-bar notification with the fixed id 250, plus a matching
 * broadcast. The constructor copies the message extras into fields. show() fills the shared
 * builder and attaches a click intent for NotifyManagerIntentService. It then either posts at
 * once, or starts a thread running BigPictureTask, which posts back through handler to
 * PostNotificationTask. On both paths the broadcast goes out just before notify, and because the
 * id never changes, a newer push replaces the one showing.
 */
package com.velviria.push.core.notify;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;

import com.velviria.core.action.messagehandle.ActionMessageHandler;
import com.velviria.core.log.Logger;
import com.velviria.push.core.PushManager;
import com.umeng.message.entity.UMessage;

import java.util.Map;

/**
 * 显示通知栏消息
 */
public class NotificationHelper {

    Context context;
    NotificationManager notificationManager;
    /**
     * Shared with BigPictureTask, which may add a style before building, so configureBuilder has
     * to run before that task starts.
     */
    NotificationCompat.Builder builder;

    private int smallIcon;
    Bitmap largeIcon;

    private UMessage pushMessage;

    private String action, actionContent;
    /**
     * 标题文字
     */
    String title;
    /**
     * 内容
     */
    String content;

    String bigImageUrl;

    /**
     * Bound to the main looper so the big-picture path can post back from its worker thread.
     */
    Handler handler;

    /**
     * Reads action, content, title and big-image URL from pushMessage.extra once, here. The builder
     * and the click intent use these copies, and a missing key leaves its field null.
     */
    public NotificationHelper(Context context, UMessage pushMessage, Bitmap largeIcon, int smallIcon) {
        this.context = context;
        this.pushMessage = pushMessage;
        builder = new NotificationCompat.Builder(this.context);
        notificationManager = (NotificationManager) this.context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        handler = new Handler(Looper.getMainLooper());
        this.largeIcon = largeIcon;
        this.smallIcon = smallIcon;

        Map<String, String> extraMap = pushMessage.extra;

        action = extraMap.get("action");
        actionContent = extraMap.get("actioncontent");
        title = extraMap.get("titletext");
        content = extraMap.get("contentext");
        bigImageUrl = extraMap.get("bigimgurl");
    }

    private void configureBuilder() {
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setTicker(title);
        builder.setLargeIcon(largeIcon);
        builder.setSmallIcon(smallIcon);

        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        // Each enabled flag ORs in its bit: sound and vibrate give DEFAULT_SOUND | DEFAULT_VIBRATE
        // = 1 | 2 = 3, and no flags leave 0, so none of the three defaults apply.
        int defaults = 0;

        /**
         * add sound
         */
        if (pushMessage.play_sound) {
            defaults |= NotificationCompat.DEFAULT_SOUND;
        }
        /**
         * add vibrate
         */
        if (pushMessage.play_vibrate) {
            defaults |= NotificationCompat.DEFAULT_VIBRATE;
        }

        /**
         * add lights
         */
        if (pushMessage.play_lights) {
            defaults |= NotificationCompat.DEFAULT_LIGHTS;
        }
        builder.setDefaults(defaults);
    }

    /**
     * use for broadcast push content to apps
     */
    final void broadcastMessage() {
        // Other components can receive the push through the "com.velviria.umpush.msg.coming" action.
        // Action fields are read fresh from the map; title and content come from the constructor's
        // copies.
        Intent intent = new Intent();
        intent.setAction("com.velviria.umpush.msg.coming");

        Map<String, String> extraMap = pushMessage.extra;

        String action = extraMap.get("action");
        String actionContent = extraMap.get("actioncontent");

        intent.putExtra("action", action);
        intent.putExtra("actioncontent", actionContent);

        intent.putExtra("titletext", title);
        intent.putExtra("contentext", content);
        this.context.sendBroadcast(intent);
    }

    public void show() {

        configureBuilder();

        // Passed to BigPictureTask for loading the image; the click itself is handled later by
        // NotifyManagerIntentService.
        ActionMessageHandler messageHandler = new ActionMessageHandler();
        messageHandler.setActionListener(PushManager.getInstance().getActionListener());
        messageHandler.setFromNotification(true);

        Intent notifyIntent = new Intent(context, NotifyManagerIntentService.class);
        notifyIntent.putExtra("action", action);
        notifyIntent.putExtra("actioncontent", actionContent);
        // Request code 250 is fixed, so with FLAG_UPDATE_CURRENT every push reuses one pending
        // intent and overwrites its action extras with the latest ones.
        PendingIntent pendingIntent = PendingIntent.getService(context, 250, notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        Logger.debug("message", pushMessage.getRaw().toString());

        // The second test sends a whitespace-only URL such as "  " down the plain path, matching
        // the trim BigPictureTask applies before loading.
        if (!TextUtils.isEmpty(bigImageUrl) && !TextUtils.isEmpty(bigImageUrl.trim())) {
            new Thread(new BigPictureTask(this,messageHandler)).start();
        } else {
            // Without a big picture the plain notification is posted at once, as PostNotificationTask does.
            broadcastMessage();
            notificationManager.notify(250, builder.build());
        }
    }

}
