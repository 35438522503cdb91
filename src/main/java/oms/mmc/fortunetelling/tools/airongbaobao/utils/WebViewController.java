/*
 * Wraps one WebView so its settings, clients, JavaScript bridge and web-form file uploads are
 * configured in one place. setClients stores the chrome client, and the host later passes its
 * activity results back through onActivityResult. That forwarding works only after setClients has
 * stored a BaseWebChromeClient. BaseWebChromeClient keeps the page's pending upload callback and
 * asks the host, through WebViewEventCallBack, to open a picker with request code 132. It answers
 * the page when that result returns. BaseWebViewClient hands non-web links to other apps, and
 * WebAppJsInterface relays page calls to a JsInterfaceCallBack on the main thread.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.utils;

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

import oms.mmc.d.l;
import oms.mmc.fortunetelling.tools.airongbaobao.ArbbApplication;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.UriPathUtils;
import oms.mmc.util.ArbbLog;
import oms.mmc.util.CommonUtil;
import oms.mmc.util.IntentUtils;

public class WebViewController {

	private WebView webView;
	private Context context;
	private WebChromeClient chromeClient;

    /**
     * The context comes from the WebView, and setClients casts it to Activity, so the WebView must
     * be built with an Activity context.
     */
    public WebViewController(WebView webView) {
        this.webView = webView;
        context = webView.getContext();
    }

    /**
     * 把文件选择的结果转交给 WebChromeClient
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a BaseWebChromeClient can take the picker result; with any other chrome client, or
        // none, the result is dropped here.
        if (chromeClient != null
                && chromeClient instanceof BaseWebChromeClient) {
            ((BaseWebChromeClient) chromeClient).onActivityResult(requestCode,
                    resultCode, data);
        }
    }

    /**
     * Builds the user-agent suffix, applies every WebSettings value and then attaches the given
     * clients; wc is kept so later activity results can reach it.
     */
    public void setClients(WebViewClient vc, WebChromeClient wc) {
        Context context = this.context;
        
        // WebChromeClient---负责js的一些处理，如：弹窗对话框\进度控制\标题修改\ico修改...
        // WebViewClient----负责页面的处理，如：加载\报错...
        this.chromeClient = wc;
        
        // WebSetting---负责WebView--参数设置
        WebSettings settings = webView.getSettings();
        // Throws ClassCastException unless the context is an Activity whose Application is an
        // ArbbApplication; k() chooses the "gm" or "cn" tag.
        boolean isEnglish = ((ArbbApplication)((Activity)context).getApplication()).k();
        // For example, when k() is true the suffix becomes " linghit arbb gm/" followed by the
        // string from oms.mmc.d.i.b(context).
        String uaSuffix = " linghit arbb " + (isEnglish ? "gm" : "cn") + "/"
                + oms.mmc.d.i.b(context);
        // The suffix is appended to the WebView's default string, so the stock user agent stays at
        // the front.
        String userAgent = settings.getUserAgentString() + uaSuffix;
        if(CoreLog.DEBUG) 
        	CoreLog.debug("WebViewController", "user-agent----->" + userAgent);
        settings.setUserAgentString(userAgent);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDatabaseEnabled(true);
        // 0x500000 is 5,242,880 bytes, which is the same figure BaseWebChromeClient grants when a
        // database quota is exceeded.
        settings.setAppCacheMaxSize(0x500000);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        // On-screen zoom buttons are hidden only when l.d() is true; pinch zoom still works
        // through setBuiltInZoomControls.
        if (l.d())
            settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        // Overview mode is turned on only when CommonUtil.hasNewApi() returns true.
        if (CommonUtil.hasNewApi())
            settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 接下来开始设置WebChromeClient和WebViewClient
        if (chromeClient != null) {
            // A null client is skipped, which leaves whatever client the WebView already had.
            webView.setWebChromeClient(chromeClient);
        }
        if (vc != null) {
            webView.setWebViewClient(vc);
        }
    }
	
    public void addJsInterface(JsInterfaceCallBack callBack) {
        WebAppJsInterface jsInterface = new WebAppJsInterface(this, callBack);
        // Each call creates a fresh bridge bound to this controller, and pages reach its methods
        // through the JavaScript object named lingjiWebApp.
        webView.addJavascriptInterface(jsInterface, "lingjiWebApp");
    }

    /**
     * Handles file uploads from web forms and full-screen custom views for one Activity, keeping
     * at most one pending upload callback at a time.
     */
    public static class BaseWebChromeClient extends WebChromeClient {

        /**
         * Only one of the two upload callbacks is used on a given device, and onActivityResult
         * picks which one by SDK level.
         */
        private ValueCallback mUploadMessage; // 5.0 以下版本中 Web 表单文件选择的回调
        private ValueCallback mUploadMsg; // 5.0+ (Android API level 21) 版本中 Web 表单文件选择的回调
    	private Activity mContext; // 用来获得当前的Activity
        private WebViewEventCallBack mWebViewEventCallBack; // Fragment或是Activity里面的WebView，用于开启回调。。
        /**
         * Must equal the code passed to startActivityForResult.
         */
        static final int FILECHOOSER_REQUESTCODE = 132;
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        /**
         * The orientation and the UI visibility are saved in onShowCustomView and restored in
         * onHideCustomView.
         */
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;
    	
		public BaseWebChromeClient(Context context,WebViewEventCallBack webViewEventCallBack) {
			// The context must be an Activity, because its window and orientation are changed for
			// custom views.
			mContext = (Activity) context;
			mWebViewEventCallBack = webViewEventCallBack;
		}

        /**
         * 处理文件选择器返回的结果
         */
        void onActivityResult(int requestCode, int resultCode, Intent data) {
            CoreLog.debug("WebViewController", "onActivityResult--->");
            // At API 21 and above the result goes to mUploadMsg as a Uri array; below that it goes
            // to mUploadMessage as a single Uri. A different request code, or no pending callback
            // for this path, returns without touching anything.
            boolean after5 = false;
            if (Build.VERSION.SDK_INT >= 21)
                after5 = true;
            // 下面的代码在处理 Web 表单和相册内容。
            if (requestCode != FILECHOOSER_REQUESTCODE
                    || (after5 && mUploadMsg == null)
                    || (!after5 && mUploadMessage == null))
                return;
            // A cancelled pick or a missing intent gives null.
            Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data
                    .getData();
            // A cancelled or empty pick is answered with null and the callback is cleared, so the
            // page's file input is released and a later pick can start.
            if (result == null && after5) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
                return ;
            } else if (result == null && !after5) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
                return ;
            }
            if (CoreLog.DEBUG)
                ArbbLog.info("onActivityResult" + result.toString());
            // The content Uri is turned into a file path; when no path can be found, the same null
            // answer is sent.
            String filePath = UriPathUtils.getPathFromUri(mContext,
                    result);
            if (TextUtils.isEmpty(filePath) && after5) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
                return ;
            } else if (TextUtils.isEmpty(filePath) && !after5) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
                return ;
            }
            result = Uri.fromFile(new File(filePath));
            if (CoreLog.DEBUG)
                ArbbLog.info("onActivityResult after parser uri:"
                        + result.toString());
            if (Build.VERSION.SDK_INT >= 21) {
                mUploadMsg.onReceiveValue(new Uri[] { result });
            } else {
                mUploadMessage.onReceiveValue(result);
            }
            // Both callbacks are cleared, so a stray later result fails the null check above and
            // is ignored.
            mUploadMessage = null;
            mUploadMsg = null;
        }

    	@Override
    	public void onExceededDatabaseQuota(String url,
    			String databaseIdentifier, long currentQuota,
    			long estimatedSize, long estimatedDatabaseSize,
    			WebStorage.QuotaUpdater quotaUpdater) {
    		// Every quota request gets the same 0x500000 bytes, whatever sizes are estimated.
    		quotaUpdater.updateQuota(0x500000);
    	}

        /**
         * Undoes onShowCustomView in reverse order: it removes the view, restores the saved UI
         * flags and orientation, and then tells WebView the view is gone.
         */
        @Override
        public void onHideCustomView() {
            ((FrameLayout) mContext.getWindow().getDecorView())
                    .removeView(mCustomView);
            mCustomView = null;
            mContext.getWindow().getDecorView()
                    .setSystemUiVisibility(mOriginalSystemUiVisibility);
            mContext.setRequestedOrientation(mOriginalOrientation);
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }

    	/**
    	 * A non-empty message is shown as a long Toast, and result.cancel() ends the page's alert
    	 * call. Returning true stops WebView from showing its own dialog.
    	 */
    	@Override
    	public boolean onJsAlert(WebView view, String url, String message,
    			final JsResult result) {
    		// When the message is empty, WebView's default alert handling runs instead.
    		if (CommonUtil.isEmpty(message)) {
    			return false;
    		}

    		Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG).show();
    		result.cancel();
    		return true;
    	}

        /**
         * A second request while a view is already showing only hides the current view; the new
         * view is not shown.
         */
        @Override
        public void onShowCustomView(View view,
                WebChromeClient.CustomViewCallback callback) {
            if (mCustomView != null) {
                onHideCustomView();
                return;
            }
            mCustomView = view;
            mOriginalSystemUiVisibility = mContext.getWindow().getDecorView()
                    .getSystemUiVisibility();
            mOriginalOrientation = mContext.getRequestedOrientation();
            mCustomViewCallback = callback;
            FrameLayout decor = (FrameLayout) mContext.getWindow()
                    .getDecorView();
            decor.addView(mCustomView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // The fixed flag value 3846 is set on the decor view while the custom view is up; the
            // value saved above is put back on hide.
            mContext.getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(3846);
            // Landscape is forced while the custom view is shown, and the saved orientation is
            // restored in onHideCustomView.
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        /**
         * The shorter overloads forward to the three-argument form with null for the missing
         * arguments.
         */
        public void openFileChooser(ValueCallback uploadMsg) {
            CoreLog.debug("WebViewController", "openFileChooser(ValueCallback<Uri> uploadMsg)");
            openFileChooser(uploadMsg, null, null);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            CoreLog.debug("WebViewController", "openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)");
            openFileChooser(uploadMsg, acceptType, null);
        }

        /**
         * Without a WebViewEventCallBack, nothing is stored and no picker is started.
         */
        public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
            CoreLog.debug("WebViewController", "openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            // 通过Fragment或者Activity打开文件选择器
            if (mWebViewEventCallBack != null) {
                mUploadMessage = uploadMsg;
                if (CoreLog.DEBUG) {
                	CoreLog.debug("WebViewController", "uploadMessage:"
                            + mUploadMessage);
                	CoreLog.debug("WebViewController", "acceptType:" + acceptType);
                	CoreLog.debug("WebViewController", "capture:" + capture);
                }
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // Images only: acceptType and capture are logged but do not change the type.
                i.setType("image/*");
                // startActivityForResult---onActivityResult---WebViewController.onActivityResult
                mWebViewEventCallBack
                        .startActivityForResult(
                                Intent.createChooser(i,
                                        mContext.getString(R.string.lingji_webview_upload_choose_file)),
                                FILECHOOSER_REQUESTCODE);
            }
        }

        // For Android 5.0+
        @Override
        @SuppressLint("NewApi")
        public boolean onShowFileChooser(WebView webView,
                ValueCallback uploadMsg,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // An earlier pending callback is answered with null before the new one is stored, so
            // only one upload is ever waiting.
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
            }

            ArbbLog.info("UPFILE file chooser params："
                    + fileChooserParams.toString());

            mUploadMsg = uploadMsg;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            if (fileChooserParams != null
                    && fileChooserParams.getAcceptTypes() != null
                    && fileChooserParams.getAcceptTypes().length > 0) {
                intent.setType(fileChooserParams.getAcceptTypes()[0]);
            } else {
                intent.setType("*/*");
            }

            // startActivityForResult---onActivityResult---WebViewController.onActivityResult
            mWebViewEventCallBack.startActivityForResult(
                    Intent.createChooser(intent, "File Chooser"),
                    FILECHOOSER_REQUESTCODE);
            // Returning true tells WebView that the result will come later through uploadMsg.
            return true;
        }
    }

    /**
     * Sends non-web links to other apps and leaves web pages to this WebView.
     */
    public static class BaseWebViewClient extends WebViewClient {

    	@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (CoreLog.DEBUG)
                CoreLog.debug("WebViewController", "url ：" + url);
            Context context = view.getContext();
            // The "http" prefix covers "https" too, so only other schemes take this branch.
            if (!url.startsWith("http")) {
                // 把 wtai 拨号链接转换为 tel: 链接
                if (url.startsWith("wtai://wp/mc;")) {
                    url = url.replace("wtai://wp/mc;", "tel:");
                }
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // When no app can take the intent, startActivity throws; returning false then
                // leaves the URL to WebView.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
            // Returns true only when IntentUtils.openUrl handles the link; otherwise WebView loads it.
            if (url.startsWith("http://weixin.qq.com/r/")) {
                if (IntentUtils.openUrl(context,
                        url, false))
                    return true;
            }

            // Every other http or https URL loads inside this WebView.
            return false;
        }
    }

    /**
     * Implemented by the host screen; its methods are called on the main thread through
     * WebAppJsInterface.
     */
    public interface JsInterfaceCallBack {
	
    	/**
    	 * 评论
    	 */
        void MMCComment();

        /**
         * 分享
         *
         * @param content
         */
        void MMCShare(String content);

    }

    /**
     * 对javascript提供的java接口
     */
    static class WebAppJsInterface implements Serializable  {   
    	private static final long serialVersionUID = 1L;
    	private Handler mHandler;
    	final WebViewController controller;
    	JsInterfaceCallBack mLingJiJsInterfaceCallBack;

        public WebAppJsInterface(WebViewController controller, JsInterfaceCallBack lingjiJsInterfaceCallBack) {
    	
            this.controller = controller;
            mLingJiJsInterfaceCallBack = lingjiJsInterfaceCallBack;
            // JavascriptInterface methods run on a WebView background thread, so calls are posted
            // to this main-looper Handler.
            mHandler = new Handler(Looper.getMainLooper());
        }

        @JavascriptInterface
        public void MMCComment() {
            if (CoreLog.DEBUG)
                ArbbLog.info("------js-java------评论");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLingJiJsInterfaceCallBack.MMCComment();
                }
            });
        }

        @JavascriptInterface
        public void MMCShare(final String url, String iconUrl) {
            if (CoreLog.DEBUG)
                ArbbLog.info("------js-java------分享 有回调");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLingJiJsInterfaceCallBack.MMCShare(url);
                }
            });
        }


        /**
         * The runnable is always posted rather than run directly, so it runs later on the main
         * thread even when called from there.
         */
        void runOnUiThread(Runnable runnable) {
            mHandler.post(runnable);
        }
    }

    /**
     * startActivityForResult的回调
     */
    public interface WebViewEventCallBack {
        /**
         * The host should start the intent with the given request code and pass the result on to
         * WebViewController.onActivityResult.
         */
        void startActivityForResult(Intent intent, int request);
    }
}
