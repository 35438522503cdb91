/* Stand-in for the maker's app framework (oms.mmc.app.fragment.BaseMMCFragmentActivity): a support
 * FragmentActivity whose content sits under a title bar built in code; subclasses style the bar
 * through the hooks below. */
package oms.mmc.app.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.app.TopBarLayout;

public class BaseMMCFragmentActivity extends FragmentActivity {

    private TopBarLayout topBarLayout;
    private boolean topBarVisible = true;
    private boolean adEnabled = true;
    private boolean statisticsEnabled = true;

    public Activity getActivity() {
        return this;
    }

    /** 广告开关（这里只是记录，没有广告） */
    public void setAdEnabled(boolean enabled) {
        adEnabled = enabled;
    }

    /** 统计开关（这里只是记录） */
    public void setStatisticsEnabled(boolean enabled) {
        statisticsEnabled = enabled;
    }

    /**
     * 显示或隐藏顶部标题栏，setContentView 之前或之后调用都可以。
     */
    public void setTopBarVisible(boolean visible) {
        topBarVisible = visible;
        if (topBarLayout != null) {
            topBarLayout.setTopBarVisible(visible);
        }
    }

    /** 把 fragment 加到指定的容器 */
    public void addFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }

    /** 标题的钩子，默认显示 Activity 的标题 */
    protected void setupTitleView(TextView title) {
        title.setText(getTitle());
    }

    /** 返回按钮的钩子，默认点击即返回 */
    protected void setupBackButton(Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /** 右边按钮的钩子，默认无文字 */
    protected void setupRightButton(Button button) {
    }

    @Override
    public void setContentView(int layoutResID) {
        ensureTopBarLayout();
        topBarLayout.setContent(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        ensureTopBarLayout();
        topBarLayout.setContent(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        ensureTopBarLayout();
        topBarLayout.setContent(view, params);
    }

    /**
     * 第一次设置内容时建立标题栏并调用钩子。
     */
    private void ensureTopBarLayout() {
        if (topBarLayout != null) {
            return;
        }
        topBarLayout = new TopBarLayout(this);
        setupBackButton(topBarLayout.getBackButton());
        setupTitleView(topBarLayout.getTitleView());
        setupRightButton(topBarLayout.getRightButton());
        topBarLayout.setTopBarVisible(topBarVisible);
        super.setContentView(topBarLayout);
    }
}
