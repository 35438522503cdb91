package oms.mmc.fortunetelling.tools.airongbaobao.utils;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.io.Serializable;

import oms.mmc.d.e;

/**
 * 对javascript提供的java接口
 */
class WebViewController$WebAppJsInterface implements Serializable  {   
	private static final long serialVersionUID = 1L;
	private Handler mHandler;
	final WebViewController controller;
	WebViewController$JsInterfaceCallBack mLingJiJsInterfaceCallBack;

    public WebViewController$WebAppJsInterface(WebViewController controller, WebViewController$JsInterfaceCallBack lingjiJsInterfaceCallBack) {
    	
        this.controller = controller;
        mLingJiJsInterfaceCallBack = lingjiJsInterfaceCallBack;
        // JavaScript bridge calls arrive on a WebView background thread, so callbacks are posted
        // to the main looper.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @JavascriptInterface
    public void MMCComment() {
        if (com.velviria.core.a.a_2.a)
            e.c("------js-java------评论");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLingJiJsInterfaceCallBack.MMCComment();
            }
        });
    }

    @JavascriptInterface
    public void MMCShare(final String url, String iconUrl) {
        if (com.velviria.core.a.a_2.a)
            e.c("------js-java------分享 有回调");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLingJiJsInterfaceCallBack.MMCShare(url);
            }
        });
    }


    /**
     * Posts rather than runs directly, so the callback runs later even when already on the main
     * thread.
     */
    void runOnUiThread(Runnable runnable) {
        mHandler.post(runnable);
    }
}
