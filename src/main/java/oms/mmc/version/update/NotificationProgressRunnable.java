package oms.mmc.version.update;

class NotificationProgressRunnable implements Runnable {
    final UpdateDownloadListener outer;
    final            int progress;

    NotificationProgressRunnable(UpdateDownloadListener outer, int progress) {
        this.outer = outer;
        this.progress = progress;
    }

    @Override
    public void run() {
        outer.outer.notificationBuilder.setProgress(100, progress, false);
        outer.outer.notificationManager.notify(10086, outer.outer.notificationBuilder.build());
    }
}
