/*
 * Base activity for this module's screens. It keeps an activity reference set in onCreate, a
 * lazily built loading dialog with show and hide helpers, empty initView, initData and initEvent
 * hooks for subclasses, and a no-network toast on every resume.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.app.Activity;
import android.os.Bundle;

import oms.mmc.app.BaseMMCActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.dialog.LoadingDialog;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.StringUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;

public class ArbbBaseActivity extends BaseMMCActivity {
    protected Activity          activity;
    protected LoadingDialog     loadingDialog;
    protected void initView() {};
    protected void initData() {};
    
    // 显示加载对话框
    protected void showLoading() {
        if (loadingDialog == null) {
            // The dialog is built with the activity field, which is only set in onCreate. Calling
            // showLoading earlier would pass null.
            loadingDialog = new LoadingDialog(activity);
        }
        // Showing only when not already visible makes repeated showLoading calls harmless.
        // hideLoading likewise does nothing when nothing is shown.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    };

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    };
    
    protected void initEvent() {};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = this;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        // Checked on every resume. It only shows a toast and does not stop the screen from
        // loading.
        if(!StringUtils.isNetworkAvailable()){
            ToastUtils.show(ViewUtils.getString(R.string.arbb_no_net));
        }
    }
}
