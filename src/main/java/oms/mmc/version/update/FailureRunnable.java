/*
 * Delivers a network-level download failure to the callback's listener once the main handler runs
 * it.
 */
package oms.mmc.version.update;

class FailureRunnable implements Runnable {
    final DownloadCallback callback;

    FailureRunnable(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.listener.onFailure();
    }
}
