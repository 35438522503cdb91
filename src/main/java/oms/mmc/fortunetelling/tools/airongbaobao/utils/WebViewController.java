package oms.mmc.fortunetelling.tools.airongbaobao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import oms.mmc.d.l;
import oms.mmc.fortunetelling.tools.airongbaobao.ArbbApplication;

/**
 * Applies the app's WebView settings and clients to one WebView and forwards file-chooser results
 * to the chrome client.
 */
public class WebViewController {

	private WebView webView;
	private Context context;
	private WebChromeClient chromeClient;

    public WebViewController(WebView webView) {
        this.webView = webView;
        context = webView.getContext();
    }

    /**
     * 把文件选择的结果转交给 WebChromeClient
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a BaseWebChromeClient handles activity results; with any other client, or none, the
        // result is dropped.
        if (chromeClient != null
                && chromeClient instanceof WebViewController$BaseWebChromeClient) {
            ((WebViewController$BaseWebChromeClient) chromeClient).onActivityResult(requestCode,
                    resultCode, data);
        }
    }

    public void setClients(WebViewClient vc, WebChromeClient wc) {
        Context context = this.context;
        
        // WebChromeClient---负责js的一些处理，如：弹窗对话框\进度控制\标题修改\ico修改...
        // WebViewClient----负责页面的处理，如：加载\报错...
        this.chromeClient = wc;
        
        // WebSetting---负责WebView--参数设置
        WebSettings settings = webView.getSettings();
        // The view's context is cast to Activity, so the WebView must be built with an Activity
        // context. k() true selects the "gm" tag, otherwise "cn".
        boolean isEnglish = ((ArbbApplication)((Activity)context).getApplication()).k();
        // The leading space keeps the tag apart from the default agent, e.g. "... linghit arbb
        // cn/" followed by i.b(context).
        String u = " linghit arbb " + (isEnglish ? "gm" : "cn") + "/"
                + oms.mmc.d.i.b(context);
        String us = settings.getUserAgentString() + u;
        if(com.velviria.core.a.a_2.a) 
        	com.velviria.core.a.a_2.a("WebViewController", "user-agent----->" + us);
        settings.setUserAgentString(us);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDatabaseEnabled(true);
        // 0x500000 bytes = 5 × 1024 × 1024 = 5,242,880, i.e. 5 MB.
        settings.setAppCacheMaxSize(0x500000);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        if (l.d())
            settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        if (l.b())
            settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 接下来开始设置WebChromeClient和WebViewClient
        if (chromeClient != null) {
            webView.setWebChromeClient(chromeClient);
        }
        if (vc != null) {
            webView.setWebViewClient(vc);
        }
    }
	
    public void addJsInterface(WebViewController$JsInterfaceCallBack callBack) {
        WebViewController$WebAppJsInterface oneJs = new WebViewController$WebAppJsInterface(this, callBack);
        // Pages reach this object through the global name lingjiWebApp.
        webView.addJavascriptInterface(oneJs, "lingjiWebApp");
    }
}
