/*
 * Passes share SDK platform callbacks on to a ShareResultListener on the main thread. share()
 * stores the listener and starts a one-key share with itself as the callback. Each SDK callback
 * posts a notifier to a main-looper Handler, and errors are reported as cancellations.
 */
package com.velviria.core.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.velviria.core.log.Logger;
import com.velviria.core.share.image.ShareParams;
import com.velviria.core.share.result.ShareResultListener;

import java.util.HashMap;

public class ShareSdkUtil implements PlatformActionListener {
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The notifiers read this when they run, so a later share() call redirects callbacks still
	 * pending from an earlier one.
	 */
	ShareResultListener listener;

	public static ShareSdkUtil newInstance() {
		return new ShareSdkUtil();
	}

	public static void initSdk(Context context) {
		ShareSDK.initSDK(context, "YOUR_SHARESDK_APP_KEY");
	}

	public void share(Context context, ShareParams params, ShareResultListener listener) {
		this.listener = listener;
		OneKeyShareHelper helper = new OneKeyShareHelper();
		helper.share(context, null, false, this, params);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		handler.post(new CancelNotifier(this, platform));
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		handler.post(new CompleteNotifier(this, platform));
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// A failed share is logged and reported to the listener as not completed (cancelled).
		Logger.log("MMCShareSDKUtil", "分享失败");
		handler.post(new CancelNotifier(this, platform));
	}

}
