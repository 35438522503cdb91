/*
 * Runnable that reports a cancelled share to the owner's current result listener, and does nothing
 * when no listener is set.
 */
package com.velviria.core.share;

import cn.sharesdk.framework.Platform;

class CancelNotifier implements Runnable {
    final ShareSdkUtil owner;
    final Platform platform;

    CancelNotifier(ShareSdkUtil owner, Platform platform) {
        this.owner = owner;
        this.platform = platform;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onCancelled(platform);
        }
    }

}
