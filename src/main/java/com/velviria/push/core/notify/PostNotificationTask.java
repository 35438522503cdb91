/*
 * Runs on the main thread after BigPictureTask: it sends the helper's broadcast, then posts the
 * built notification under id 250, as the plain path does.
 */
package com.velviria.push.core.notify;

import android.app.Notification;

class PostNotificationTask implements Runnable {
    final BigPictureTask task;
    final Notification notification;

    PostNotificationTask(BigPictureTask task,Notification notification) {
        this.task = task;
        this.notification = notification;
    }

    @Override
    public void run() {
        task.helper.broadcastMessage();
        task.helper.notificationManager.notify(250, notification);
    }
}
