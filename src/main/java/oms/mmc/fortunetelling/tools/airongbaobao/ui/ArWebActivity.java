/*
 * A screen that shows one URL in a WebView, with its own title bar, back, close and overflow-menu
 * buttons. onCreate reads an ArWebParams parcel from the "webintent" extra and finishes early if
 * the intent, the params or the URL is missing. Otherwise it builds the views, configures the
 * WebView through WebViewController (clients, JsBridge, user agent) and loads the URL. PageClient
 * switches between the loading, web and error views as a page starts, fails and finishes, and
 * ChromeClient handles alerts, progress and the title. SSL errors are either shown to the user in
 * a dialog or cancelled, depending on params.isGm().
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import oms.mmc.util.ArbbLog;
import oms.mmc.util.UserAgentUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.sharing.JsBridge;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.WebViewController;
import oms.mmc.fortunetelling.tools.airongbaobao.model.ArWebParams;
import oms.mmc.fortunetelling.tools.airongbaobao.widget.LoadingView;

/**
 * web页面加载部分
 *
 */
public class ArWebActivity extends ArbbBaseActivity implements View.OnClickListener {
	/**网页加载的url*/
    private String url;
    /**页面的标题*/
    private String title;
    /**WebView类*/
    private WebView webView;
    /**页面的错误点击事件*/
    private Button retryButton;
    /**加载视图*/
    private LoadingView loadingView;
    private View errorView;
    private ArWebParams params;
    private TextView titleView;
    private View popupView;
    private PopupWindow popupWindow;
    private WebViewController webViewController;
    private AlertDialog sslDialog;
    /**
     * 点击右上角创建的弹窗
     * @param anchor
     *            锚点，用来定位
     */
    private void showPopup(View anchor) {
        // The popup view and window are built on first use and reused, so their listeners are
        // attached only once.
        if (popupView == null) {
            popupView = getLayoutInflater().inflate(R.layout.popweb_item, null);
            popupView.findViewById(R.id.arbb_WebRefresh_Tv).setOnClickListener(new PopupClickListener());
            popupView.findViewById(R.id.arbb_WebClose_Tv).setOnClickListener(new PopupClickListener());
        }
        if (popupWindow == null) {
            // The last argument makes the popup focusable, so it takes touches and the back key
            // while shown.
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());// 必须设置，否则无法隐藏popupWindow
            popupWindow.setTouchable(true);
        }
        popupWindow.showAsDropDown(anchor);
    }
    /**
     * 设置webView
     */
    private void initWebView(){
        // initView must have run first, because webView is read here. The user agent is set before
        // loadUrl so the first request already carries it.
        webViewController=new WebViewController(webView);
        webViewController.setupWebView(new PageClient(), new ChromeClient(getActivity()));
        JsBridge jsBridge=new JsBridge(getApplicationContext());
        // The login callback on the bridge goes to WebLoginCallback, which holds this activity.
        jsBridge.setLoginListener(new WebLoginCallback(this));
        webViewController.addLingJiJavascriptInterface(jsBridge);
        // The isGm flag from params is passed into the user agent, and the same flag decides SSL
        // handling in PageClient.
        final String currentUA=UserAgentUtils.buildUserAgent(getActivity(), "arbb", params.isGm(), null);
        webViewController.setUserAgent(currentUA);
        webView.loadUrl(url);
        if(ArbbLog.enabled)ArbbLog.debug("arbb", "ua: "+ currentUA);
    }
    protected void showSslDialog(final SslErrorHandler handler) {
        // Built again unless already showing, so its buttons answer this error's handler.
        if (sslDialog == null || !sslDialog.isShowing()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(ViewUtils.getString(R.string.arbb_webView_ssl_warming_title));
            builder.setMessage(ViewUtils.getString(R.string.arbb_webView_ssl_warming));
            builder.setPositiveButton(ViewUtils.getString(R.string.arbb_webView_ssl_continue), new SslProceedClickListener(this, handler));
            builder.setNegativeButton(ViewUtils.getString(R.string.arbb_webView_ssl_cancel), new SslCancelClickListener(this, handler));
            builder.setCancelable(false);
            sslDialog = builder.create();
        }
        // Reached both for a freshly built dialog and for one that was built earlier but is no
        // longer showing.
        if (sslDialog != null && !sslDialog.isShowing()) {
            sslDialog.show();
        }
    }
    @Override
    protected void initView(){
        webView = (WebView) findViewById(R.id.arbb_WebView);
        loadingView = (LoadingView) findViewById(R.id.mLoading);
        retryButton = (Button) findViewById(R.id.btn_retry);
        errorView = findViewById(R.id.mViewError);
        retryButton.setOnClickListener(this);
        titleView=(TextView) ViewUtils.findView(this, R.id.arbb_Web_Title);
        ViewUtils.findView(this, R.id.arbb_Web_Back, this);
        ViewUtils.findView(this, R.id.arbb_Web_Close, this);
        ViewUtils.findView(this, R.id.arbb_Web_Right, this);
    }

    @Override
    protected void initData(){
        //进行错误布局的隐藏
        errorView.setVisibility(View.GONE);
    }
    @Override
    public void onClick(View v){
        int id = v.getId();
        // Retry reloads the URL from the intent, not the page that failed.
        if (id == R.id.btn_retry) {
            //网页出错时刷新按钮
            webView.loadUrl(url);
        } else if (id == R.id.arbb_Web_Back) {
            //返回
            if(webView!=null&&webView.canGoBack()){
                webView.goBack();
            }else finish();
        } else if (id == R.id.arbb_Web_Close) {
            //关闭按钮
            finish();
        } else {
            //三点
            showPopup(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The top bar is hidden because this screen uses its own title view from activity_webview.
        setTopBarVisible(false);
        final Intent intent = getIntent();
        if (intent == null) {
            if(ArbbLog.enabled)ArbbLog.debug("arbb", "intent 必须不能为空");
            finish();
        } else {
            params = intent.getParcelableExtra("webintent");
            // Each missing input (the intent, the params or the URL) finishes the activity before
            // any layout is set. In those cases none of the view fields are initialised.
            if(null==params){
                if(ArbbLog.enabled)ArbbLog.debug("arbb", "WebIntentParams 必须不能为空");
                finish();
            }else if (TextUtils.isEmpty(params.getUrl())) {
                if(ArbbLog.enabled)ArbbLog.debug("arbb", "Url不能为空");
                getActivity().finish();
            } else {
                url = params.getUrl();
                title = params.getTitle();
                // Order matters: views first, then the WebView setup, which reads webView and
                // params, then initData, which hides the error view.
                setContentView(R.layout.activity_webview);
                initView();
                initWebView();
                initData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Child views are removed before destroy releases the WebView's resources.
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webViewController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consume = false;
        // The hardware back key behaves like the back button: it goes back in WebView history when
        // possible, and otherwise falls to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            consume = true;
        } else {
            consume = super.onKeyUp(keyCode, event);
        }
        return consume;
    }
    private class ChromeClient extends WebViewController.BaseWebChromeClient {
        public ChromeClient(Context context){
            super(context, new ArWebEventCallback(ArWebActivity.this));
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning true after confirm tells the WebView the alert is handled, so it shows no
            // dialog of its own. Confirming releases the waiting script, so alerts appear only as
            // a short toast.
            Toast.makeText(ArWebActivity.this.getActivity(), message, Toast.LENGTH_SHORT).show();
            result.confirm();
            return true;
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only progress of exactly 100 hides the loader. PageClient also hides it when the
            // page finishes or fails.
            if (newProgress == 100) {
                // 网页加载完成
                loadingView.setVisibility(View.GONE);
            }
        }
        @Override
        public void onReceivedTitle(WebView view, String title){
            super.onReceivedTitle(view, title);
            // A title passed in the params always wins. The page's own title is used only when the
            // params title is empty. For example, params title "A" keeps "A" shown even after the
            // page reports "B".
            if (!TextUtils.isEmpty(ArWebActivity.this.title)) {
                titleView.setText(ArWebActivity.this.title);
            } else if (title != null) {
                titleView.setText(title);
            }
        }
    }
    private class PageClient extends WebViewController.BaseWebViewClient{
        /**
         * Cleared when each page starts and set on a load error. onPageFinished reads it to choose
         * between the web view and the error view.
         */
        private boolean mHasError = false;
        @Override
        public void onPageFinished(WebView view, String url){
            super.onPageFinished(view, url);
            if (ArbbLog.enabled) {
                ArbbLog.debug("arbb", "onPageFinished: " + url);
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            // The finish callback also fires after a failed load, so the flag decides which view
            // to show.
            if (mHasError) {// 处理view 还原
                webView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            } else {
                webView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                // Runs the page's MMCReady function only after a successful load.
                webView.loadUrl("javascript:MMCReady()");
            }
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if(ArbbLog.enabled)ArbbLog.debug("arbb", "onPageStarted: "+url);
            mHasError=false;
            if(loadingView!=null){
                loadingView.setVisibility(View.VISIBLE);
            }
            // The WebView and the error view stay hidden while loading, so only the loading view
            // is visible until finish or error.
            webView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mHasError = true;
            // Blanks the document body so the failed page's contents are not left in the WebView
            // behind the error view.
            view.loadUrl("javascript:document.body.innerHTML=\"" + "" + "\"");
            webView.setVisibility(View.GONE);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            errorView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // When isGm is set, the user chooses in a dialog whose buttons receive this handler.
            // Otherwise the load of that resource is cancelled at once.
            if (params.isGm()) {
                showSslDialog(handler);
            } else {
                handler.cancel();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (ArbbLog.enabled) {
                ArbbLog.debug("arbb", "shouldOverrideUrlLoading: " + url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
    private class PopupClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.arbb_WebRefresh_Tv) {
                if (webView != null) {
                    // Passing true also clears disk-cached files, so the reload fetches the page
                    // again.
                    webView.clearCache(true);
                    webView.reload();
                }
            } else if (id == R.id.arbb_WebClose_Tv) {
                finish();
            }
            // The popup closes after either choice.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }
}
