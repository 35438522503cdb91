package com.velviria.core.share.result;

import cn.sharesdk.framework.Platform;

/**
 * Only cancellation and completion are reported. ShareSdkUtil reports a failed share as
 * cancelled.
 */
public interface ShareResultListener {
	void onCancelled(Platform platform);
	void onComplete(Platform platform);
}
