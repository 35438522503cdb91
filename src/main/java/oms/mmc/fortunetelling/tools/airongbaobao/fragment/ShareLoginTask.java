/*
 * Runs the ShareSDK platform authorization for the login fragment's activity; LoginFragment starts
 * it on a new thread so that the authorization does not run on the caller's thread.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import oms.mmc.fortunetelling.tools.airongbaobao.sharing.ShareHandler;

class ShareLoginTask implements Runnable {
    final LoginFragment host;
    final ShareHandler loginer;

    ShareLoginTask(LoginFragment loginFragment, ShareHandler loginer) {
        this.host = loginFragment;
        this.loginer = loginer;
    }

    @Override
    public void run() {
        loginer.authorize(this.host.activity);
    }
}
