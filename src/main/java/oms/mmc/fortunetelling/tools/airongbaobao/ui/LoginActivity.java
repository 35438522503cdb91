/*
 * Hosts either a login or a register fragment in arbb_Contain, chosen by currentTab and swapped by
 * two header buttons. onCreate reads the "haveaccsign" flag and binds the views. updateButtons
 * then hides the register button if an account exists and shows the first fragment. Each switch
 * replaces the container with a new fragment that receives the same flag, slides it in from the
 * side that matches the direction, and restyles both buttons. The system back key and the back
 * view both close with a vertical exit animation.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import oms.mmc.app.fragment.BaseMMCFragmentActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.fragment.LoginFragment;
import oms.mmc.fortunetelling.tools.airongbaobao.fragment.RegisterFragment;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.util.ArbbLog;

/**
 * 登录注册Activity
 */
public class LoginActivity extends BaseMMCFragmentActivity implements View.OnClickListener {
    Button loginButton;
    Button registerButton;

    private View rootView;
    private FragmentManager fragmentManager;
    /**
     * Read once from the intent; it hides the register button and is passed to every fragment
     * instance switchFragment creates.
     */
    private boolean hasAccount;//当前是否有账户的标志位
    /**
     * Only 0 (login) and 1 (register) are acted on; for any other value switchFragment logs in
     * debug builds and does nothing.
     */
    private int currentTab = 0; //当前显示的tab页
    private final int TAB_LOGIN = 0;
    private final int TAB_REGISTER = 1;

    /**
     * 更新登录注册按钮
     */
    private void updateButtons() {
        if(hasAccount){
            registerButton.setVisibility(View.GONE);//如果已经有了账号则不显示注册按钮
        }else{
            registerButton.setVisibility(View.VISIBLE);
        }

        // Shows the fragment for currentTab, which is still TAB_LOGIN at startup.
        switchFragment();
    }

    //初始化界面View
    private void bindViews() {
        // The back view, both tab buttons and the root layout all send clicks to onClick, which
        // tells them apart by id.
        ViewUtils.findView(this, R.id.arbb_Login_Back, this);
        loginButton = (Button) ViewUtils.findView(this, R.id.arbb_Login_La, this);
        registerButton = (Button) ViewUtils.findView(this, R.id.arbb_reg_La, this);
        rootView = ViewUtils.findView(this, R.id.arbb_Login_All, this);
    }

    //关闭当前Activity
    private void closeWithAnimation() {
        finish();
        // overridePendingTransition is called right after finish so that the close uses these
        // animations instead of the default transition.
        overridePendingTransition(R.anim.arbb_up_in, R.anim.arbb_down_out);
    }

    /**
     * 在登录和注册之间做切换，并设置切换动画
     */
    private void switchFragment() {
        if (currentTab >= 0 && currentTab <= 1) {
            //开启内部Fragment事务
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (currentTab == TAB_LOGIN) {//如果是切换到登录页面
                // Login slides in from the left and register from the right, so the motion follows
                // the order of the two buttons.
                ft.setCustomAnimations(R.anim.animation_slide_left_in, R.anim.animation_slide_right_out);
                updateTabStyles();
                // replace swaps in a newly built fragment on every switch; no back stack entry is
                // added, so back does not return to the previous tab.
                ft.replace(R.id.arbb_Contain, LoginFragment.newInstance(hasAccount)).commit();
            } else {//如果是切换到注册页面
                ft.setCustomAnimations(R.anim.animation_slide_right_in, R.anim.animation_slide_left_out);
                updateTabStyles();
                ft.replace(R.id.arbb_Contain, RegisterFragment.newInstance(hasAccount)).commit();
            }
        } else {
            if (ArbbLog.DEBUG) {
                ArbbLog.log("arbb", "fragment 切换超过边界");
            }
        }
    }

    /**
     * 更新Tab顶部的切换样式
     */
    private void updateTabStyles() {
        // The active tab gets a white background and the title color; the other gets the tip
        // background and the hint color.
        if (currentTab == TAB_LOGIN) {
            loginButton.setBackgroundResource(R.color.white);
            loginButton.setTextColor(ViewUtils.getColor(R.color.arbb_web_title_color));
            registerButton.setBackgroundResource(R.color.arbb_login_tip_bg);
            registerButton.setTextColor(ViewUtils.getColor(R.color.arbb_hint));
        } else {
            registerButton.setBackgroundResource(R.color.white);
            registerButton.setTextColor(ViewUtils.getColor(R.color.arbb_web_title_color));
            loginButton.setBackgroundResource(R.color.arbb_login_tip_bg);
            loginButton.setTextColor(ViewUtils.getColor(R.color.arbb_hint));
        }
    }

    /**
     * 复写退出事件
     */
    @Override
    public void onBackPressed() {
        closeWithAnimation();
    }

    /**
     * 登录注册相关的按钮事件
     * @param v view事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        //当在登录和注册页面做切换的时候
        if (id == R.id.arbb_Login_La) {
            // Tapping the tab that is already shown does nothing.
            if (currentTab != TAB_LOGIN) {
                currentTab = TAB_LOGIN;
                // The other tab button is disabled before the switch starts, so it cannot begin a
                // second transaction while this one is running.
                registerButton.setEnabled(false);
                switchFragment();
                //延迟500ms后，注册按钮才有可用的状态
                Runnable delayToEnable = new LoginButtonEnableRunnable(this);
                v.postDelayed(delayToEnable, 500);
            }//会员注册
        } else if (id == R.id.arbb_reg_La) {
            if (currentTab != TAB_REGISTER) {
                currentTab = TAB_REGISTER;
                loginButton.setEnabled(false);
                switchFragment();
                //延迟500ms后，登录按钮才有可用的状态
                Runnable delayToEnable = new LoginAltButtonEnableRunnable(this);
                v.postDelayed(delayToEnable, 500);
            }
        } else if (id == R.id.arbb_Login_Back) {
            closeWithAnimation();
        } else if (id == R.id.arbb_Login_All) {
            // A tap on the background hides the soft keyboard.
            ViewUtils.hideSoftInput(this, this.rootView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(false);//隐藏顶部View
        setContentView(R.layout.activity_login);

        // The manager must be set before updateButtons, which commits the first transaction
        // through it.
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        //传递参数
        hasAccount = getIntent().getBooleanExtra("haveaccsign", false);
        bindViews();
        updateButtons();
    }
}
