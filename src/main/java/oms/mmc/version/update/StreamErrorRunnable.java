/*
 * Reports a failure raised while reading or saving the response to the listener.
 */
package oms.mmc.version.update;

class StreamErrorRunnable implements Runnable {
    final DownloadCallback callback;

    StreamErrorRunnable(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.listener.onFailure();
    }
}
