/*
 * Configures a WebView and connects it to native code. setupWebView must run before setUserAgent,
 * because it fills the settings field that setUserAgent reads. The static handle method decides
 * which URLs leave the WebView for other apps; BaseWebViewClient routes overrides through it,
 * using the static context stored by the latest constructor. BaseWebChromeClient handles
 * fullscreen video, JS alerts and file uploads, and chooser results come back through the host's
 * onActivityResult into this controller's onActivityResult. WebAppJsInterface exposes methods to
 * page scripts under the name lingjiWebApp and forwards them to a JsInterfaceCallBack.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.iml;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.velviria.core.log.CoreLog;

import java.io.File;
import java.io.Serializable;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.UriPathUtils;
import oms.mmc.util.ArbbLog;
import oms.mmc.util.CommonUtil;
import oms.mmc.util.IntentUtils;
import oms.mmc.util.PackageUtils;

/**
 * Initialize web container, load the web page,
 */
public class WebViewController {
    private static final String TAG = "WebViewController";
    private WebView mWebView;

    /**
     * Static, so all controllers and the static handle method share the context of the most
     * recently built controller.
     */
    private static Context mContext;
    private WebChromeClient mWebChromeClient;
    /**
     * Null until setupWebView runs.
     */
    private WebSettings settings;

    public WebViewController(WebView wv) {
        mWebView = wv;
        Context context = mWebView.getContext();
        // An Activity is replaced by its application context, so the static field does not keep
        // the Activity itself.
        if (context instanceof Activity) {
            mContext = ((Activity) context).getApplicationContext();
        } else {
            mContext = context;
        }
    }

    /**
     * Implemented by the host to launch the file chooser, so the result returns through the host's
     * own onActivityResult.
     */
    public interface WebViewEventCallBack {
        void startActivityForResult(Intent intent, int requestCode);
    }

    /**
     * Each call registers a new bridge under the same JS name lingjiWebApp; page scripts see it
     * after the next page load.
     */
    public void addLingJiJavascriptInterface(JsInterfaceCallBack call) {
        WebAppJsInterface mWebAppInterface = new WebAppJsInterface(call);
        mWebView.addJavascriptInterface(mWebAppInterface, "lingjiWebApp");
    }

    /**
     * The host must forward its onActivityResult here. Only a BaseWebChromeClient passed to
     * setupWebView receives it; otherwise a pending upload callback gets no answer from this path.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mWebChromeClient != null && mWebChromeClient instanceof BaseWebChromeClient) {
            ((BaseWebChromeClient) mWebChromeClient).onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Returns true when the URL was handed off outside the WebView, and false when the WebView
     * should load it itself or when the hand-off failed. Branches are tested in order: the
     * weixin.qq.com/r/ prefix, .apk downloads, wtai links, other non-http schemes, then http
     * links.
     */
    public static boolean handle(WebView view, String url) {
        if (ArbbLog.DEBUG) {
            ArbbLog.log(TAG, "shouldOverrideUrlLoading 地址 -------------> " + url);
        }
        if (url.startsWith("http://weixin.qq.com/r/")) {
            if (!IntentUtils.openUrl(mContext, url, false))
                return false;
        } else if (url.endsWith(".apk")) {
            if (!IntentUtils.downloadApk(mContext, url))
                return false;
        } else if (url.startsWith("wtai:")) {
            url = url.replace("wtai://wp/mc;", "tel:");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is needed to start an activity from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {
                return false;
            }
        } else if (!url.startsWith("http")) {
            //使用外部应用打开。
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Any other scheme, e.g. mailto: or an app deep link, goes to whichever app handles
            // it. If no app does, startActivity throws and false lets the WebView try.
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {
                return false;
            }
        } else {
            // Play links that carry id= return true whether or not the app is installed, so the
            // WebView does not load them.
            if (url.contains("https://play.google.com")) {
                if (url.contains("id=")) {
                    // Takes the text between id= and the next &: ...?id=com.example.app&hl=en
                    // yields com.example.app.
                    String pkg = url.split("id=")[1].split("&")[0];
                    //check if app is install
                    if (PackageUtils.getPackageInfo(mContext, pkg) == null) {
                        //if not, then go to market install this app
                        IntentUtils.goToMarket(mContext, pkg);
                    }

                } else {
                    // Play links without an id= parameter stay in the WebView.
                    return false;
                }
            } else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost())) {
                // A page of another site opens in the browser, away from the JS bridge.
                IntentUtils.openUrl(mContext, url, false);
            } else {
                // Same-host links load in the WebView. If the view has no URL yet, String.valueOf
                // gives "null", which has no host, so any http link that has a host opens outside.
                return false;
            }
        }
        return true;
    }

    /**
     * Appends a space and the suffix to the current user agent. It requires setupWebView first,
     * and each call appends again: two calls with X give "base X X".
     */
    public void setUserAgent(String uaSuffix) {
        String userAgent = settings.getUserAgentString();
        StringBuilder builder = new StringBuilder();
        builder.append(userAgent);
        builder.append(" ");
        builder.append(uaSuffix);
        settings.setUserAgentString(builder.toString());
        if (ArbbLog.DEBUG) {
            ArbbLog.log("arbb", "UA------------------>"+ userAgent + " " + uaSuffix);
        }
    }

    /**
     * Set common settings.
     *
     * @param webViewClient
     * @param baseWebChromeClient
     */
    public void setupWebView(WebViewClient webViewClient, WebChromeClient baseWebChromeClient) {
        // Kept so that onActivityResult can forward file chooser results to this client.
        mWebChromeClient = baseWebChromeClient;
        settings = mWebView.getSettings();
        // Disable saving form data.
        settings.setSaveFormData(false);
        settings.setAllowFileAccess(true);

        settings.setDatabaseEnabled(true); // WebView
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        // setDisplayZoomControls exists from API 11; built-in zoom set below still works and only
        // the on-screen buttons are hidden.
        if (Build.VERSION.SDK_INT >= 11) {
            settings.setDisplayZoomControls(false);
        }
        boolean isGreatherTb = CommonUtil.hasNewApi();
        if (isGreatherTb) {
            settings.setLoadWithOverviewMode(true);
        }
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLoadsImagesAutomatically(true);

        settings.setSupportZoom(true);// Whether the WebView should support zooming using its on-sreen zoom controls and gestures.
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setBuiltInZoomControls(true);// Sets whether the WebView should use its built-in zoom mechanisms.
        // Debug builds bypass the cache so page changes show at once; release builds use normal
        // HTTP caching.
        if (ArbbLog.DEBUG) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            /**不允许https 页面加载http 资源（混合内容）**/
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // A null client leaves the view's current client in place.
        if (mWebChromeClient != null) {
            mWebView.setWebChromeClient(mWebChromeClient);
        }
        if (webViewClient != null) {
            mWebView.setWebViewClient(webViewClient);
        }
    }

    /**
     * Every override decision goes to the static handle, which depends on the static context set
     * by a controller constructor.
     */
    public static class BaseWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return handle(webView, url);
        }
    }

    /**
     * Keeps the pending upload callbacks and the fullscreen view state across calls. It needs an
     * Activity because it changes the window flags and the orientation.
     */
    public static class BaseWebChromeClient extends WebChromeClient {
        /**
         * Request code that onActivityResult matches to tell chooser results apart from other
         * results.
         */
        static final int FILECHOOSER_REQUESTCODE = 132;
        /**
         * Upload callback from openFileChooser, used below API 21; mUploadMsg is the API 21+
         * callback from onShowFileChooser.
         */
        private ValueCallback<Uri> mUploadMessage;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        private ValueCallback<Uri[]> mUploadMsg;

        private View mCustomView;
        private Activity mContext;
        private WebViewEventCallBack mWebViewEventCallBack;
        private int mOriginalSystemUiVisibility; // the original systemUiVisibility for current activity.
        private int mOriginalOrientation; // the original orientation for current activity.

        /**
         * The cast throws ClassCastException if the context is not an Activity.
         */
        public BaseWebChromeClient(Context context, WebViewEventCallBack webViewEventCallBack) {
            mContext = (Activity) context;
            mWebViewEventCallBack = webViewEventCallBack;
        }


        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            if (mCustomView != null) {
                onHideCustomView();
            } else {
                // Saves the current UI flags and orientation so that onHideCustomView can restore
                // them.
                mCustomView = view;
                mOriginalSystemUiVisibility = mContext.getWindow().getDecorView().getSystemUiVisibility();

                mOriginalOrientation = mContext.getRequestedOrientation();

                mCustomViewCallback = callback;

                // Adding the video view to the decor FrameLayout lets it cover the whole window
                // above the normal layout.
                FrameLayout decorViewGroup = (FrameLayout) mContext.getWindow().getDecorView();
                decorViewGroup.addView(mCustomView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                mContext.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                // Fullscreen video is held in landscape until onHideCustomView restores the saved
                // orientation.
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            }
        }

        /**
         * Undoes onShowCustomView: removes the view, restores the flags and orientation, then
         * tells WebView the view is gone and drops the callback.
         */
        @Override
        public void onHideCustomView() {
            FrameLayout decorViewGroup = (FrameLayout) mContext.getWindow().getDecorView();
            decorViewGroup.removeView(mCustomView);
            mCustomView = null;
            mContext.getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
            mContext.setRequestedOrientation(mOriginalOrientation);
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }

        /**
         * On API 21+ only mUploadMsg is answered, and below that only mUploadMessage. A cancelled
         * pick, missing data, or a URI that UriPathUtils cannot map to a path answers null.
         */
        void onActivityResult(int requestCode, int resultCode, Intent intent) {
            boolean isLollipop = false;
            if (Build.VERSION.SDK_INT >= 21) {
                isLollipop = true;
            }
            if (requestCode == FILECHOOSER_REQUESTCODE && ((isLollipop && mUploadMsg != null) || (!isLollipop && mUploadMessage != null))) {
                // A null intent, or any result code other than RESULT_OK, yields null.
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                if (result == null) {
                    if (isLollipop) {
                        mUploadMsg.onReceiveValue(null);
                        mUploadMsg = null;
                    } else {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                    return;
                }
                if (CoreLog.DEBUG) {
                    ArbbLog.info("onActivityResult" + result.toString());
                }
                String pathFromUri = UriPathUtils.getPathFromUri(mContext, result);
                if (TextUtils.isEmpty(pathFromUri)) {
                    if (isLollipop) {
                        mUploadMsg.onReceiveValue(null);
                        mUploadMsg = null;
                    } else {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                    return;
                }
                Uri newUri = Uri.fromFile(new File(pathFromUri));
                if (CoreLog.DEBUG) {
                    ArbbLog.info("onActivityResult after parser uri:" + newUri.toString());
                }
                if (Build.VERSION.SDK_INT >= 21) {
                    mUploadMsg.onReceiveValue(new Uri[]{newUri});
                } else {
                    mUploadMessage.onReceiveValue(newUri);
                }

                // Both slots are cleared, so a late or repeated result is ignored by the null
                // checks above.
                mUploadMessage = null;
                mUploadMsg = null;
            }

        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants the database a quota of 1024 * 1024 * 5 = 5,242,880 bytes.
            quotaUpdater.updateQuota(1024 * 1024 * 5);// set max size 5m
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (!CommonUtil.isEmpty(message)) {
                Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG).show();
                result.cancel();
                return true;
            } else {
                return false;
            }
        }

        /**
         * These overloads match the openFileChooser methods that WebView calls by name before API
         * 21; all of them funnel into the three-argument version.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            openFileChooser(valueCallback, null, null);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            openFileChooser(valueCallback, acceptType, null);
        }

        /**
         * Without an event callback no chooser opens and uploadMessage is not stored. acceptType
         * and capture are only logged, because the chooser here asks only for images.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMessage, String acceptType, String capture) {
            if (mWebViewEventCallBack != null) {
                mUploadMessage = uploadMessage;

                if (CoreLog.DEBUG) {
                    CoreLog.debug(TAG, "uploadMessage:" + uploadMessage);
                    CoreLog.debug(TAG, "acceptType:" + acceptType);
                    CoreLog.debug(TAG, "capture:" + capture);
                }
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                Intent chooser = Intent.createChooser(i, mContext.getString(R.string.lingji_webview_upload_choose_file));
                mWebViewEventCallBack.startActivityForResult(chooser, FILECHOOSER_REQUESTCODE);
            }
        }

        @Override
        @SuppressLint("NewApi")
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // A callback still pending from an earlier chooser is answered with null and dropped
            // before the new one is stored.
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
            }

            ArbbLog.info("UPFILE file chooser params：" + fileChooserParams.toString());
            mUploadMsg = filePathCallback;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                intent.setType(fileChooserParams.getAcceptTypes()[0]);
            } else {
                intent.setType("*/*");
            }
            Intent chooser = Intent.createChooser(intent, "File Chooser");
            mWebViewEventCallBack.startActivityForResult(chooser, FILECHOOSER_REQUESTCODE);
            // Returning true tells WebView that this client will answer filePathCallback.
            return true;
        }

    }

    public class WebAppJsInterface implements Serializable {
        private static final long serialVersionUID = 1L;
        JsInterfaceCallBack mLingJiJsInterfaceCallBack;
        private Handler mHandler;

        public WebAppJsInterface(JsInterfaceCallBack mLingJiJsInterfaceCallBack) {
            this.mLingJiJsInterfaceCallBack = mLingJiJsInterfaceCallBack;
            // Bound to the main looper so that posted runnables run on the UI thread.
            mHandler = new Handler(Looper.getMainLooper());
        }

        /**
         * 分享
         *
         * @param result
         */
        @JavascriptInterface
        public void MMCShare(final String result, final String extra) {
            // extra is only received; result is the only value passed to the callback.
            if (ArbbLog.DEBUG) {
                ArbbLog.debug("arbb", "我是分享：：");
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLingJiJsInterfaceCallBack.MMCShare(result);
                }
            });
        }


        //登录成功之后回调接口的参数
        @JavascriptInterface
        public void MMCAfterLogin(final String data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLingJiJsInterfaceCallBack.MMCAfterLogin(data);
                }
            });
        }

        /**
         * 要登录，交给回调处理登录
         */
        @JavascriptInterface
        public void MMCLogin(final String data) {
            // The data argument is not forwarded, because the callback takes no arguments.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLingJiJsInterfaceCallBack.MMCLogin();
                    ArbbLog.debug("arbb", "MMCLogin接口未调起成功：");
                }
            });
        }


        /**
         * JS 读写本地数据的对象
         */
        @JavascriptInterface
        public MMClientData MMClientData() {
            // Builds a new MMClientData on every call; its methods answer directly on the calling
            // thread instead of posting.
            return new MMClientData();
        }

        @JavascriptInterface
        //本地提醒
        public void MMCLocalNotification(final String data, String extra) {
            if (CoreLog.DEBUG) {
                ArbbLog.info("------js-java------本地提醒");
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLingJiJsInterfaceCallBack.MMCLocalNotification(data);
                }
            });
        }

        @JavascriptInterface
        public void MMCComment() {
            if (CoreLog.DEBUG) {
                ArbbLog.info("------js-java------评论");
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLingJiJsInterfaceCallBack.MMCComment();
                }
            });
        }

        public void runOnUiThread(Runnable r) {
            // Posts rather than runs, so the JS call returns at once and the callback runs later
            // on the main thread.
            mHandler.post(r);
        }

        /**
         * Unlike the outer methods these answer synchronously, calling the callback on the JS
         * bridge thread so that their return values reach the script.
         */
        public class MMClientData {
            @JavascriptInterface
            public boolean setItem(String data) {
                Log.e("js", "WebViewControll:  Thread:  " + Thread.currentThread().getName());
                return mLingJiJsInterfaceCallBack.setItem(data);
            }

            @JavascriptInterface
            public String getItem(String key) {
                return mLingJiJsInterfaceCallBack.getItem(key);
            }

            @JavascriptInterface
            public String getAll() {
                return mLingJiJsInterfaceCallBack.getAll();
            }

            @JavascriptInterface
            public boolean deleteItem(String key) {
                return mLingJiJsInterfaceCallBack.deleteItem(key);
            }

        }
    }

    /**
     * setItem, getItem, getAll and deleteItem are called on the JS bridge thread through
     * MMClientData; the other methods are posted to the main thread.
     */
    public interface JsInterfaceCallBack {
        void MMCShare(String data);

        boolean setItem(String data);

        void MMCLogin();

        void MMCComment();

        void MMCAfterLogin(String data);

        void MMCLocalNotification(String data);

        String getItem(String key);

        String getAll();

        boolean deleteItem(String key);

    }
}
