/*
 * Sends the start screen to its guide screen through gotoGuide when run.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

class ReloadRunnable implements Runnable {
    final StartActivity activity;

    ReloadRunnable(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.gotoGuide();
    }
}
