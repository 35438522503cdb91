/*
 * Wires a WebView for the app's pages. normalSet creates a WebViewController, can drive a
 * ProgressBar from load progress, and registers a JsBridge as the JavaScript interface. The nested
 * client tracks page loads and stores the last finished URL and a personal-center flag in static
 * fields shared by all instances. When a load finishes with no reported error, it calls the page's
 * MMCReady function. URL overrides go first through the controller's shared handling, and the http
 * links it declines load in the same view.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.iml;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.velviria.core.log.CoreLog;

import oms.mmc.fortunetelling.tools.airongbaobao.sharing.JsBridge;
import oms.mmc.util.ArbbLog;

/**
 * config of web that for each view needs.
 *
 */
public class WebNormalSetting {
    private static final String TAG = "WebNormalSetting";
    private Activity mActivity;
    private WebView mWebView;
    //标记是否是个人中心页面
    public static boolean isPersonalCenter = false;
    //当前页面的地址 
    public static String currentUrl = null;
    private WebViewController mWebViewController;

    /**
     * 初始化Web 对象
     * @param activity 加载的activity 
     * @param webView  加载HTML 的容器
     */
    public WebNormalSetting(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    /**
     * Before normalSet runs, each call builds a new controller that is not stored; after
     * normalSet, the one it created is returned.
     */
    public WebViewController getWebViewController() {
        if (mWebViewController == null) {
            return new WebViewController(mWebView);
        }
        return mWebViewController;
    }


    /**
     * 外部的进度条在加载完成之前显示加载进度，加载完成后隐藏
     *
     * @param progressBar
     */
    public void normalSet(final ProgressBar progressBar) {
        //初始化WebViewController 工具类，
        mWebViewController = new WebViewController(mWebView);

        // Without a bar no WebChromeClient is set here, so the view keeps whatever chrome client
        // it already had.
        if (progressBar != null) {

            //根据加载进度刷新进度条
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 the bar is hidden; any other value, e.g. 40, shows the bar at that
                    // position.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
            });
        }

        //加载WebView api 接口方法库
        mWebViewController.addLingJiJavascriptInterface(new JsBridge(mActivity));
    }


    /**
     * Page-load client that keeps the static currentUrl and isPersonalCenter up to date and defers
     * other override decisions to BaseWebViewClient.
     */
    public static class WebAppWebViewClient extends WebViewController.BaseWebViewClient {
        /**
         * Set by onReceivedError and reset at each page start, so MMCReady is called only for
         * loads that reported no error.
         */
        private boolean loadFailture = false;

        /**
         * 页面加载结束：记录当前地址，主栏目页面清除历史并同步Cookie
         *
         * @param view
         * @param url
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            currentUrl = url;
            // This is a substring match: a URL containing main, find or mine anywhere, including
            // in its query string, counts as a main column page.
            if (url.contains("main") || url.contains("find") || url.contains("mine")) {
                //如果是主栏目，清除历史，防止堆栈很多，
                view.clearHistory();
                isPersonalCenter = false;
                // createInstance must run before getInstance on the legacy CookieSyncManager; sync
                // then writes the cookies to storage.
                CookieSyncManager.createInstance(view.getContext());
                CookieSyncManager.getInstance().sync();
            }
            // Checked after the main-column test, so a URL containing both mine and userInfo ends
            // with the flag set to true.
            if (url.contains("userInfo")) {
                isPersonalCenter = true;
            }

            if (!loadFailture) {
                // Runs the page's global MMCReady function once the page has finished loading.
                view.loadUrl("javascript:MMCReady()");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadFailture = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (CoreLog.DEBUG) {
                ArbbLog.info("errorCode:" + errorCode);
                ArbbLog.info("description:" + description);
                ArbbLog.info("failingUrl:" + failingUrl);
            }
            loadFailture = true;
        }

        @Override
        //WebView 自定义配置 -重点
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The shared handler decides first. Only when it declines does this load http and
            // https URLs in this view and return true; other schemes return false so WebView
            // handles them itself.
            if (!super.shouldOverrideUrlLoading(view, url)) {
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                } else {
                    return false;
                }
            }
            return true;
        }
    }

}
