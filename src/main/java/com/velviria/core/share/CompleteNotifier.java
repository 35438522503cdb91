/*
 * Runnable that reports a completed share to the owner's result listener; it reads the listener
 * when it runs and skips a null one.
 */
package com.velviria.core.share;

import cn.sharesdk.framework.Platform;

class CompleteNotifier implements Runnable {

    final Platform platform;
    final ShareSdkUtil owner;

    CompleteNotifier(ShareSdkUtil owner, Platform platform) {
        this.owner = owner;
        this.platform = platform;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onComplete(platform);
        }
    }

}
