/* Stand-in for the maker's app framework (oms.mmc.app.BaseMMCActivity): an Activity whose content
 * sits under a title bar built in code; subclasses style the bar through the hooks below. */
package oms.mmc.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class BaseMMCActivity extends Activity {

    private TopBarLayout topBarLayout;
    private boolean topBarVisible = true;

    public Activity getActivity() {
        return this;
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

    /** 标题的钩子，默认显示 Activity 的标题 */
    protected void setTitleStyle(TextView title) {
        title.setText(getTitle());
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
     * 第一次设置内容时建立标题栏并调用钩子（这时子类 onCreate 里 super.onCreate 之后的初始化已经完成）。
     */
    private void ensureTopBarLayout() {
        if (topBarLayout != null) {
            return;
        }
        topBarLayout = new TopBarLayout(this);
        topBarLayout.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitleStyle(topBarLayout.getTitleView());
        setupRightButton(topBarLayout.getRightButton());
        topBarLayout.setTopBarVisible(topBarVisible);
        super.setContentView(topBarLayout);
    }
}
