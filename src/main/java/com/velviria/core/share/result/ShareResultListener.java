package com.velviria.core.share.result;

import cn.sharesdk.framework.Platform;

/**
 * Only cancellation and completion are reported. ShareSdkUtil logs errors and does not forward
 * them.
 */
public interface ShareResultListener {
	void onCancelled(Platform platform);
	void onComplete(Platform platform);
}
