package oms.mmc.version.update;

class ProgressRunnable implements Runnable {
    final DownloadCallback outer;
    final            int progress;

    ProgressRunnable(DownloadCallback outer, int progress) {
        this.outer = outer;
        this.progress = progress;
    }

    @Override
    public void run() {
        outer.listener.onProgress(progress);
    }
}
