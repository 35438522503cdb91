/* Stand-in for the maker's app framework (oms.mmc.app): the page frame its base activities and
 * fragments build in code, a title bar (back button, title, right button) above the content. */
package oms.mmc.app;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏 + 内容区域。标题栏是一个横向布局：左边返回按钮，中间标题，右边按钮。
 */
public class TopBarLayout extends LinearLayout {

    private final LinearLayout topBar;
    private final Button backButton;
    private final TextView titleView;
    private final Button rightButton;
    private final FrameLayout contentFrame;

    public TopBarLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);

        topBar = new LinearLayout(context);
        topBar.setOrientation(HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(Color.WHITE);

        backButton = new Button(context);
        backButton.setText("返回");
        backButton.setBackgroundDrawable(null);
        topBar.addView(backButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.parseColor("#333333"));
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        rightButton = new Button(context);
        rightButton.setBackgroundDrawable(null);
        topBar.addView(rightButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        contentFrame = new FrameLayout(context);
        addView(contentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public Button getBackButton() {
        return backButton;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public Button getRightButton() {
        return rightButton;
    }

    public FrameLayout getContentFrame() {
        return contentFrame;
    }

    public void setTopBarVisible(boolean visible) {
        topBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** 替换内容区域的视图 */
    public void setContent(View view, ViewGroup.LayoutParams params) {
        contentFrame.removeAllViews();
        if (view == null) {
            return;
        }
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        contentFrame.addView(view, params);
    }

    public void setContent(int layoutResID) {
        contentFrame.removeAllViews();
        android.view.LayoutInflater.from(getContext()).inflate(layoutResID, contentFrame, true);
    }
}
