/*
 * Carries one percentage to the listener's onProgress on the main thread, after the chunk that
 * produced it.
 */
package oms.mmc.version.update;

class ProgressRunnable implements Runnable {
    final DownloadCallback callback;
    final            int progress;

    ProgressRunnable(DownloadCallback callback, int progress) {
        this.callback = callback;
        this.progress = progress;
    }

    @Override
    public void run() {
        callback.listener.onProgress(progress);
    }
}
