/*
 * Runs on the start screen and picks the next screen from a stored flag: gotoMain when
 * isFitAnalysisShown is true, gotoLogin otherwise.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.AppPrefs;

class LoginStatusRunnable implements Runnable {
    final StartActivity activity;

    LoginStatusRunnable(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (AppPrefs.isFitAnalysisShown(activity)) {
            activity.gotoMain();
        } else {
            activity.gotoLogin();
        }
    }
}
