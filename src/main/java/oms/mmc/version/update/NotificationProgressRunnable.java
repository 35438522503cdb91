/*
 * Redraws the download notification at a new percentage, using the shared builder and notification
 * manager that showNotification created.
 */
package oms.mmc.version.update;

class NotificationProgressRunnable implements Runnable {
    final UpdateDownloadListener listener;
    final            int progress;

    NotificationProgressRunnable(UpdateDownloadListener listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        listener.manager.notificationBuilder.setProgress(100, progress, false);
        // Reusing id 10086 replaces the existing notification instead of adding another.
        listener.manager.notificationManager.notify(10086, listener.manager.notificationBuilder.build());
    }
}
