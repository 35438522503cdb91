/*
 * Settings screen with rows for rating the app, terms, about, login or logout, and an update
 * check. onCreate finds the views and fills in the version text; onResume calls refreshLoginState
 * so the login row label matches the current login state. onClick sends each row to its action and
 * reports an analytics event for most of them. A logged-in tap on the login row shows
 * LogoutDialog, and the logout request itself goes out through logout with SetInfoLogoutListener.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import oms.mmc.fortunetelling.tools.airongbaobao.dialog.LogoutDialog;
import oms.mmc.fortunetelling.tools.airongbaobao.f.ActivityLauncher;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.AppPrefs;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ArbbApi;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.WebLauncher;
import oms.mmc.util.AppInfo;
import oms.mmc.util.RateHelper;
import oms.mmc.version.update.UpdateManager2;

public class SetInfoActivity extends ArbbBaseActivity implements View.OnClickListener {
    TextView loginText;
    private TextView appCodeText;
    private LogoutDialog logoutDialog;

    /**
     * Files analytics events under "set_info" with eventID as the value.
     */
    private void reportEvent(String eventID) {
        MobclickAgent.onEvent(activity,"set_info",eventID);
    }

    /**
     * Called from onResume, so the label follows a login or logout done on another screen.
     */
    private void refreshLoginState(){
        boolean isLogin = AppPrefs.isLoggedIn(activity);
        if (isLogin){
           loginText.setText(R.string.arbb_logout);
        }else {
            loginText.setText(R.string.arbb_login_reg);
        }
    }

    /**
     * Sends the logout request; its reply goes to SetInfoLogoutListener with this activity.
     */
    final void logout(){
        ArbbApi.getInstance().logout(new SetInfoLogoutListener(this));
    }

    @Override
    protected void setTitleStyle(TextView tvTitle) {
        super.setTitleStyle(tvTitle);
        tvTitle.setText(R.string.arbb_setting_me);
    }

    @Override
    protected void initView() {
        appCodeText= (TextView) ViewUtils.findView(this,R.id.arbb_AppCode);
        loginText= (TextView) ViewUtils.findView(this,R.id.arbb_Login_Tv);
        ViewUtils.findView(this,R.id.arbb_AppGrade,this);
        ViewUtils.findView(this,R.id.arbb_Server_Info,this);
        ViewUtils.findView(this,R.id.arbb_About_Us,this);
        ViewUtils.findView(this,R.id.arbb_Login,this);
        ViewUtils.findView(this,R.id.arbb_Exam_Version,this);
    }

    @Override
    protected void initData() {
        // The version name, not the numeric code, is filled into the settings tip template.
        String versionCode= AppInfo.getVersionName(this);
        appCodeText.setText(String.format(ViewUtils.getString(R.string.arbb_set_tip),versionCode));
        // The dialog is created once here, so it exists before the login row can be tapped.
        if (logoutDialog==null){
            logoutDialog=new LogoutDialog(activity);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.arbb_AppGrade) {
            RateHelper.rateApp(activity);
            reportEvent("给应用打分");
        } else if (viewId == R.id.arbb_Server_Info) {
            WebLauncher.openWeb(activity, "https://m.tools-site.example/bundles/webappbundle/index.html#provision");
            reportEvent("服务条款");
        } else if (viewId == R.id.arbb_About_Us) {
            WebLauncher.openWeb(activity, "https://m.tools-site.example/bundles/webappbundle/index.html#aboutUs");
            reportEvent("关于我们");
        } else if (viewId == R.id.arbb_Login) {
            // Logged in: the row opens the logout confirmation, with its listener set again on
            // each tap; logged out: it opens the login screen instead.
            if (AppPrefs.isLoggedIn(activity)) {
                logoutDialog.setOnDialogListener(new SetInfoDialogListener(this));
                logoutDialog.show();
            } else {
                ActivityLauncher.openLogin(activity, false);
                reportEvent("登录注册");
            }
        }else if (viewId==R.id.arbb_Exam_Version){
            // Asks the update library to check for a new version right away, with a fixed app id.
            UpdateManager2.getInstance().checkUpdateNow(activity, "YOUR_APP_ID", false);
            reportEvent("版本更新");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setinfo);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshLoginState();
    }
}
