/*
 * Home screen with three bottom tabs (home, find, me) that swap fragments from FragmentFactory
 * into arbb_Contain. Tab clicks go through selectTab, which sets currentTab and calls
 * refreshCurrentTab to restyle the tabs, show the fragment and send a Umeng event. onCreate sets
 * up share popups, an update check, push-link handling and a refresh broadcast receiver, but shows
 * no fragment. The first tab appears from onResume, which refreshes whenever home is current. A
 * matching broadcast refreshes whichever tab is current, and onDestroy unregisters the receiver
 * and releases the factory's fragments.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.core.share.ShareManager;
import com.velviria.push.core.util.PushHelper;
import com.umeng.analytics.MobclickAgent;

import oms.mmc.app.fragment.BaseMMCFragmentActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.fragment.ArBaseFragment;
import oms.mmc.fortunetelling.tools.airongbaobao.fragment.FragmentFactory;
import oms.mmc.fortunetelling.tools.airongbaobao.fragment.HomeFragment;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.AppPrefs;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.WebLauncher;
import oms.mmc.fortunetelling.tools.airongbaobao.f.ActivityLauncher;
import oms.mmc.fortunetelling.tools.airongbaobao.f.PushMessageHandler;
import oms.mmc.lib_highlight.HighLightView;
import oms.mmc.util.ArbbLog;
import oms.mmc.version.update.UpdateManager2;

/**
 * 爱容宝宝首页Activity
 */
public class MainActivity extends BaseMMCFragmentActivity implements View.OnClickListener {
    private FragmentManager fragmentManager;
    private RefreshReceiver refreshReceiver;
    private TextView homeTab, findTab, meTab;
    /**
     * 0 is home, 1 is find and 2 is me. It starts at 0, so the first onResume displays the home
     * tab.
     */
    private int currentTab = 0;

    /**
     * 注册首页刷新广播
     */
    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        refreshReceiver = new RefreshReceiver();
        // RefreshReceiver.onReceive checks the same action string again, so both must change
        // together.
        filter.addAction("oms.mmc.arbb.broadcast.hacc.refresh");
        registerReceiver(refreshReceiver, filter);
    }

    /**
     * 接入底部切换点击事件
     * @param id tab对应id
     */
    private void selectTab(int id) {
        // Any id other than home or find falls through to the me tab.
        if (id == R.id.arbb_home_Rt) {
            currentTab = 0;
        } else if (id == R.id.arbb_find_Rt) {
            currentTab = 1;
        } else {
            currentTab = 2;
        }

        refreshCurrentTab();
    }

    private void handlePushIntent(Intent intent) {
        //== 获取推送消息中的链接
        String pushUrl = intent.getStringExtra("pushurl");
        if (ArbbLog.DEBUG) {
            ArbbLog.print("arbb", pushUrl);
        }
        if (!TextUtils.isEmpty(pushUrl)) {
            WebLauncher.openWeb(this, pushUrl);
        }
    }

    private void showFragment(Fragment fragment) {
        // commitAllowingStateLoss lets this run from onResume or the broadcast receiver even after
        // instance state was saved, where commit would throw IllegalStateException.
        fragmentManager.beginTransaction().replace(R.id.arbb_Contain, fragment).commitAllowingStateLoss();
    }

    /**
     * 设置底部tab的选中状态
     * @param tab TextView实例
     * @param selected 是否设置选中
     */
    private void setTabSelected(TextView tab, boolean selected) {
        // Both branches set the selected state; only the text color differs.
        if (selected) {
            tab.setSelected(selected);
            tab.setTextColor(ViewUtils.getColor(R.color.arbb_press_bottom));
        } else {
            tab.setSelected(selected);
            tab.setTextColor(ViewUtils.getColor(R.color.arbb_web_title_color));
        }
    }

    /*上传统计数据*/
    private void trackPage(String pageName) {
        MobclickAgent.onEvent(this, "home_main", pageName);
    }

    //进入应用的时候检查一次更新
    private void checkUpdate() {
        UpdateManager2.getInstance().checkUpdateDelayed(this, "YOUR_APP_ID", false);
    }

    //初始化分享的相关配置
    private void initShare() {
        // The three ShareManager calls run on every creation of this activity; the last one passes
        // a callback that holds this activity and the manager.
        ShareManager shareManager = ShareManager.getInstance();
        shareManager.showPopup(this, 1, true);
        shareManager.showLaunchDialog(this, 1, false, new PushMessageHandler());
        shareManager.showPopupWithCallback(this, 2, true, false, new MainShareCallback(this, shareManager));
    }

    /*显示发现tab的高亮引导*/
    final void showFindGuide() {
        // Package-private, so helper classes in this package can call it. The guide is anchored
        // above the find tab with a rounded-rect mask and an x offset of -90.
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.arbb_direct_find);
        HighLightView highLightView = new HighLightView(this).setHighLightView(findTab)//高亮的view
                .setTipView(iv)//引导图
                .setOffsetX(-90)
                .setLocationType(HighLightView.LOCATIONTYPE.TOP)
                .setDismissOnClick(false)
                .setMaskType(HighLightView.MASK_TYPE.ROUNDRECT)
                .setListener(new MainHighLightListener(this))
                .show();
        // A full-screen overlay over the content root is given the highlight view, the root and
        // itself to handle its click.
        View view = LayoutInflater.from(this).inflate(R.layout.arbb_direct_know,null);
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        //布局设置成全屏的
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        view.setOnClickListener(new MainGuideClickListener(this, highLightView, rootView, view));
        rootView.addView(view, lp);
    }

    private HomeFragment getHomeFragment() {
        //当需要刷新状态的时候
        if (AppPrefs.isRefreshHome(this)) {
            SparseArray<ArBaseFragment> fragments = FragmentFactory.getInstances();
            if (fragments != null && fragments.size() > 0) {
                FragmentFactory.getInstances().remove(0);//移除指定位置的数据
                AppPrefs.setRefreshHome(this, false);
            }
        }

        // The cast assumes the factory returns a HomeFragment for key 0.
        HomeFragment homeFragment = (HomeFragment) FragmentFactory.getFragment(0);
        // The refresh listener is attached only while the main guide has not yet been shown.
        if (!AppPrefs.isGuideShown(getApplicationContext())) {
            homeFragment.setListener(new MainRefreshListener(this));
        }

        return homeFragment;
    }

    private void bindViews() {
        homeTab = (TextView) ViewUtils.findView(this, R.id.arbb_home_Rbtn);
        findTab = (TextView) ViewUtils.findView(this, R.id.arbb_find_Rbtn);
        meTab = (TextView) ViewUtils.findView(this, R.id.arbb_me_Rbtn);
        ViewUtils.findView(this, R.id.arbb_home_Rt, this);
        ViewUtils.findView(this, R.id.arbb_find_Rt, this);
        ViewUtils.findView(this, R.id.arbb_me_Rt, this);
    }

    /**
     * 根据当前tab刷新底部状态和显示的页面
     */
    private void refreshCurrentTab() {
        if (currentTab == 0) {
            setTabSelected(homeTab, true);
            setTabSelected(findTab, false);
            setTabSelected(meTab, false);
            // With no current baby id, the fill-in screen opens instead of the home fragment, but
            // the home event is still logged.
            if (TextUtils.isEmpty(BabyDataManager.getCurrentBabyId())) {
                ActivityLauncher.openFillInfo(this, 1);
            } else {
                showFragment(getHomeFragment());
            }
            trackPage("首页");
        } else if (currentTab == 1) {
            setTabSelected(homeTab, false);
            setTabSelected(findTab, true);
            setTabSelected(meTab, false);
            showFragment(FragmentFactory.getFragment(1));
            trackPage("发现");
        } else {
            setTabSelected(homeTab, false);
            setTabSelected(findTab, false);
            setTabSelected(meTab, true);
            showFragment(FragmentFactory.getFragment(2));
            trackPage("我");
        }
    }

    @Override
    protected void setupBackButton(Button button) {
        button.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        selectTab(v.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTopBarVisible(false);//隐藏顶部View

        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        bindViews();

        // 调试时打印推送token
        if (ArbbLog.DEBUG) {
            Log.e("token", "token是: " + PushHelper.getRegistrationId(this));
        }

        // Share setup, the update check, push-link handling and receiver registration all run once
        // per creation, in this order.
        initShare();
        checkUpdate();
        handlePushIntent(getIntent());
        registerRefreshReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerRefreshReceiver in onCreate.
        unregisterReceiver(refreshReceiver);
        FragmentFactory.releaseAll();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handlePushIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the home tab is rebuilt on resume. This also covers the first display after
        // onCreate and picks up a baby id set on the fill-in screen.
        if (currentTab == 0) {
            refreshCurrentTab();
        }
    }

    /**
     * 首页刷新广播接受器
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The current tab is refreshed whichever it is, not only home.
            if ("oms.mmc.arbb.broadcast.hacc.refresh".equals(intent.getAction())) {
                MainActivity.this.refreshCurrentTab();
            }
        }
    }
}
