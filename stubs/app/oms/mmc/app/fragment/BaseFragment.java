/* Stand-in for the maker's app framework (oms.mmc.app.fragment.BaseFragment): a support Fragment
 * that builds its view with createView and can put a title bar (title and an extra button) above it. */
package oms.mmc.app.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.app.TopBarLayout;

public class BaseFragment extends Fragment {

    private boolean topBarEnabled = true;
    private boolean forcePortrait = true;

    /** 是否在内容上方显示标题栏，在 onCreateView 之前设置 */
    public void setTopBarEnabled(boolean enabled) {
        topBarEnabled = enabled;
    }

    /** 是否把所在的 Activity 固定为竖屏（默认是） */
    public void setForcePortrait(boolean force) {
        forcePortrait = force;
    }

    /** 子类在这里建立内容视图 */
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** 标题的钩子 */
    protected void initTitle(TextView title) {
    }

    /** 标题栏右边按钮的钩子 */
    protected void hideExtraButton(Button button) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = createView(inflater, container, savedInstanceState);
        if (!topBarEnabled || content == null) {
            return content;
        }
        TopBarLayout layout = new TopBarLayout(inflater.getContext());
        // fragment 的标题栏没有返回按钮
        layout.getBackButton().setVisibility(View.GONE);
        initTitle(layout.getTitleView());
        hideExtraButton(layout.getRightButton());
        layout.setContent(content, null);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        if (forcePortrait && activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
