/*
 * Handles a login request from the web page's JS bridge by opening the login screen with the flag
 * false, then writes an error-level log line.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import oms.mmc.util.ArbbLog;
import oms.mmc.fortunetelling.tools.airongbaobao.sharing.JsBridge;
import oms.mmc.fortunetelling.tools.airongbaobao.f.ActivityLauncher;

class WebLoginCallback implements JsBridge.LoginListener {
    final ArWebActivity activity;

    WebLoginCallback(ArWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLogin() {
        ActivityLauncher.openLogin(activity.activity, false);
        ArbbLog.error("arbb", "登录成功！！！");
    }
}
