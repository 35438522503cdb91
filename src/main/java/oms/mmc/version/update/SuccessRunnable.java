/*
 * Tells the listener the downloaded file was fully written and flushed.
 */
package oms.mmc.version.update;

class SuccessRunnable implements Runnable {
    final DownloadCallback callback;

    SuccessRunnable(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.listener.onSuccess();
    }
}
