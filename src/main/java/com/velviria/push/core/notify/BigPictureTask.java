/*
 * Builds the notification on the worker thread that NotificationHelper.show starts when a big
 * image URL is set. It loads the bitmap through the handler's loadBitmap and adds a big-picture
 * style when that works. It then builds the notification and hands it to the main-thread handler,
 * where PostNotificationTask broadcasts and posts it.
 */
package com.velviria.push.core.notify;

import android.app.Notification;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.velviria.core.action.messagehandle.ActionMessageHandler;

class BigPictureTask implements Runnable {
    final NotificationHelper helper;
    final ActionMessageHandler imageLoader;

    BigPictureTask(NotificationHelper helper,
            ActionMessageHandler imageLoader) {
        this.helper = helper;
        this.imageLoader = imageLoader;
    }

    @Override
    public void run() {
        Bitmap bm = imageLoader.loadBitmap(this.helper.context, this.helper.bigImageUrl.trim());
        // A null bitmap skips only the style; the plain notification is still built and posted.
        if (bm != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(bm);
            bigPictureStyle.bigLargeIcon(helper.largeIcon);

            bigPictureStyle.setBigContentTitle(helper.title);
            bigPictureStyle.setSummaryText(helper.content);
            helper.builder.setStyle(bigPictureStyle);
        }
        Notification notification = helper.builder.build();
        helper.handler.post(new PostNotificationTask(this,notification));
    }
}
