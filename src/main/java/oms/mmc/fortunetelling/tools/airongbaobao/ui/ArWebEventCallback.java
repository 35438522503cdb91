/*
 * Passes web view requests to start an activity for a result on to the web screen, so the result
 * returns through that activity's own result handling.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import android.content.Intent;

import oms.mmc.fortunetelling.tools.airongbaobao.iml.WebViewController;

class ArWebEventCallback implements WebViewController.WebViewEventCallBack {
    final ArWebActivity activity;

    ArWebEventCallback(ArWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
