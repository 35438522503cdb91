/*
 * Once ShareManager reports its share UI as shown, asks the same ShareManager to show the launch
 * dialog on the main activity, passing 2, true and a new PushMessageHandler.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import com.velviria.core.share.ShareManager;

import oms.mmc.fortunetelling.tools.airongbaobao.f.PushMessageHandler;

class MainShareCallback implements ShareManager.ShareCallback {
    private final MainActivity activity;
    private final ShareManager shareHelper;

    MainShareCallback(MainActivity activity, ShareManager shareHelper) {
        this.activity = activity;
        this.shareHelper = shareHelper;
    }

    @Override
    public void onShown() {
        shareHelper.showLaunchDialog(activity, 2, true,
                new PushMessageHandler());
    }
}
