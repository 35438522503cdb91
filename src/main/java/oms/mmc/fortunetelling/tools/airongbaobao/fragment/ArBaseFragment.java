/*
 * Base for the app's fragments. It turns off the inherited top bar and keeps the first attached
 * Activity for dialogs. Once a view exists it runs initView, initListeners and initData in that
 * order. On every resume it shows a toast while the network is down. Subclasses override the empty
 * hooks, and showLoading and hideLoading share one LoadingDialog that is created lazily.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.fortunetelling.tools.airongbaobao.dialog.LoadingDialog;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ArbbApi;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.StringUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;

public abstract class ArBaseFragment extends BaseFragment {
    
    protected LoadingDialog loadingDialog;
    protected Activity activity;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only the first Activity is kept; a later attach to a different Activity leaves the old
        // reference in place.
        if (null == this.activity) {
            this.activity = activity;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarEnabled(false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hooks run only when there is a view, so a subclass whose createView returns null
        // gets none of them.
        if (null != view) {
            initView(view);
            initListeners();
            initData();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (!StringUtils.isNetworkAvailable()) {
            ToastUtils.show(ViewUtils.getString(R.string.arbb_no_net));
        }
    }
    
    protected void initView(View view){
        
    }
    
    protected void setToken(String token){
        
    }
    
    protected void showLoading(){
        // The dialog is built from the activity saved in onAttach and reused on later calls.
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(activity);
        }
        if(loadingDialog != null){
            loadingDialog.show();
        }else {
            loadingDialog = new LoadingDialog(activity);
        }
    }
    
    protected void hideLoading(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }
    
    /**
     * @category 需重写的事件监听
     */
    protected void initListeners() {
        
    }
    
    /**
     * 
     * @category 需重写的数据初始化
     */
    protected void initData() {
        
    }
    
    /**
     * Asks the shared ArbbApi instance for a token; the reply goes to a LoginTokenListener bound
     * to this fragment.
     */
    protected void loadConfig() {
        ArbbApi.getInstance().fetchToken(new LoginTokenListener(this));
    }
    
}
