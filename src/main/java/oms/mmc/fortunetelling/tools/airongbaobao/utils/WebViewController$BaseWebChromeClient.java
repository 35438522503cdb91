package oms.mmc.fortunetelling.tools.airongbaobao.utils;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R$string;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;

import oms.mmc.d.e;
import oms.mmc.d.l;

/**
 * Routes web form uploads through the host's startActivityForResult, shows page alerts as toasts
 * and puts fullscreen video on the window's decor view.
 */
public class WebViewController$BaseWebChromeClient extends WebChromeClient {

        private ValueCallback mUploadMessage; // 5.0 以下版本中 Web 表单文件选择的回调
        private ValueCallback mUploadMsg; // 5.0+ (Android API level 21) 版本中 Web 表单文件选择的回调
    	private Activity mContext; // 用来获得当前的Activity
        private WebViewController$WebViewEventCallBack mWebViewEventCallBack; // Fragment或是Activity里面的WebView，用于开启回调。。
        /**
         * Must equal the code passed to startActivityForResult, including the literal 132 in
         * openFileChooser.
         */
        static final int FILECHOOSER_REQUESTCODE = 132;
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;
    	
		public WebViewController$BaseWebChromeClient(Context context,WebViewController$WebViewEventCallBack webViewEventCallBack) {
			// The context must be an Activity, or this cast fails when the client is built.
			mContext = (Activity) context;
			mWebViewEventCallBack = webViewEventCallBack;
		}

        /**
         * 处理文件选择器返回的结果
         */
        void onActivityResult(int requestCode, int resultCode, Intent data) {
            com.velviria.core.a.a_2.a("WebViewController", "onActivityResult--->");
            int SDK_INT = android.os.Build.VERSION.SDK_INT;
            boolean after5 = false;
            if (SDK_INT >= 21)
                after5 = true;
            // 下面的代码在处理 Web 表单和相册内容。
            if (requestCode != FILECHOOSER_REQUESTCODE
                    || (after5 && mUploadMsg == null)
                    || (!after5 && mUploadMessage == null))
                return;
            // -1 is Activity.RESULT_OK; a cancelled pick or a missing intent gives null.
            Uri result = (data == null || resultCode != -1) ? null : data
                    .getData();
            // Every exit hands the pending callback a value, null on cancel, and then clears it.
            if (result == null && after5) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
                return ;
            } else if (result == null && !after5) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
                return ;
            }
            if (com.velviria.core.a.a_2.a)
                e.c("onActivityResult" + result.toString());
            // An empty path is treated like a cancel.
            String filePath = a_2.a(mContext,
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
            if (com.velviria.core.a.a_2.a)
                e.c("onActivityResult after parser uri:"
                        + result.toString());
            // API 21+ callbacks take a Uri array; older ones take a single Uri.
            if (Build.VERSION.SDK_INT >= 21) {
                mUploadMsg.onReceiveValue(new Uri[] { result });
            } else {
                mUploadMessage.onReceiveValue(result);
            }
            // Both are cleared so a later result with the same code is ignored.
            mUploadMessage = null;
            mUploadMsg = null;
        }

    	@Override
    	public void onExceededDatabaseQuota(String url,
    			String databaseIdentifier, long currentQuota,
    			long estimatedSize, long estimatedDatabaseSize,
    			WebStorage.QuotaUpdater quotaUpdater) {
    		// Grants a fixed 5 MB (0x500000 bytes) whatever size is requested, the same figure as
    		// the app cache limit.
    		quotaUpdater.updateQuota(0x500000);
    	}

        /**
         * Undoes onShowCustomView: removes the view, restores the saved UI flags and orientation,
         * then notifies WebView. Expects onShowCustomView to have set the callback first.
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

    	@Override
    	public boolean onJsAlert(WebView view, String url, String message,
    			final JsResult result) {
    		// When l.a(message) is true, WebView's default alert handling runs instead.
    		if (l.a(message)) {
    			return false;
    		}

    		// Cancelling the result lets the page's alert() return without any dialog.
    		Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG).show();
    		result.cancel();
    		return true;
    	}

        @Override
        public void onShowCustomView(View view,
                WebChromeClient.CustomViewCallback callback) {
            // A second show request while one is visible hides the current view and does not show
            // the new one.
            if (mCustomView != null) {
                onHideCustomView();
                return;
            }
            mCustomView = view;
            // UI flags and orientation are saved before they change so onHideCustomView can
            // restore them.
            mOriginalSystemUiVisibility = mContext.getWindow().getDecorView()
                    .getSystemUiVisibility();
            mOriginalOrientation = mContext.getRequestedOrientation();
            mCustomViewCallback = callback;
            FrameLayout decor = (FrameLayout) mContext.getWindow()
                    .getDecorView();
            decor.addView(mCustomView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // 3846 = 2 + 4 + 256 + 512 + 1024 + 2048: hide navigation, fullscreen, layout stable,
            // layout hide navigation, layout fullscreen, immersive sticky.
            mContext.getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(3846);
            // 0 is SCREEN_ORIENTATION_LANDSCAPE.
            mContext.setRequestedOrientation(0);
        }

        /**
         * These are not overrides; older WebViews find them by name, so the signatures must stay
         * as they are.
         */
        public void openFileChooser(ValueCallback uploadMsg) {
            com.velviria.core.a.a_2.a("WebViewController", "openFileChooser(ValueCallback<Uri> uploadMsg)");
            openFileChooser(uploadMsg, null, null);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            com.velviria.core.a.a_2.a("WebViewController", "openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)");
            openFileChooser(uploadMsg, acceptType, null);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
            com.velviria.core.a.a_2.a("WebViewController", "openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            // 通过Fragment或者Activity打开文件选择器
            if (mWebViewEventCallBack != null) {
                mUploadMessage = uploadMsg;
                if (com.velviria.core.a.a_2.a) {
                	com.velviria.core.a.a_2.a("WebViewController", "uploadMessage:"
                            + mUploadMessage);
                	com.velviria.core.a.a_2.a("WebViewController", "acceptType:" + acceptType);
                	com.velviria.core.a.a_2.a("WebViewController", "capture:" + capture);
                }
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // Only images are offered here, whatever acceptType asks for.
                i.setType("image/*");
                // startActivityForResult---onActivityResult---WebViewController.onActivityResult
                mWebViewEventCallBack
                        .startActivityForResult(
                                Intent.createChooser(i,
                                        mContext.getString(R$string.lingji_webview_upload_choose_file)),
                                132);
            }
        }

        // For Android 5.0+
        @Override
        @SuppressLint("NewApi")
        public boolean onShowFileChooser(WebView webView,
                ValueCallback uploadMsg,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // Answers a still-pending earlier request with null before keeping the new one.
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
            }

            e.c("UPFILE file chooser params："
                    + fileChooserParams.toString());

            mUploadMsg = uploadMsg;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            if (fileChooserParams != null
                    && fileChooserParams.getAcceptTypes() != null
                    && fileChooserParams.getAcceptTypes().length > 0) {
                // Only the first accept type is used; with none given, any type is offered.
                intent.setType(fileChooserParams.getAcceptTypes()[0]);
            } else {
                intent.setType("*/*");
            }

            // startActivityForResult---onActivityResult---WebViewController.onActivityResult
            mWebViewEventCallBack.startActivityForResult(
                    Intent.createChooser(intent, "File Chooser"),
                    FILECHOOSER_REQUESTCODE);
            // True tells WebView that this client will deliver the result through uploadMsg.
            return true;
        }
    }
