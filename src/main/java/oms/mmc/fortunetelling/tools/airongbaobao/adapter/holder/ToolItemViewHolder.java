/*
 * Binds one ToolsBean to a tool row showing an icon and a title, and makes the whole row
 * clickable. The constructor looks up the three views once. bind fills them and attaches a new
 * ToolClickListener carrying the bean's link and title. That listener calls back into sendEvent
 * and reads the package-private activity field.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.adapter.holder;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.ImageLoaderHelper;
import oms.mmc.fortunetelling.tools.airongbaobao.model.ToolsBean;
import oms.mmc.fortunetelling.tools.airongbaobao.widget.RoundImageView;

public class ToolItemViewHolder extends BaseViewHolder<ToolsBean> {
    private LinearLayout rootLayout;
    private TextView titleView;
    private RoundImageView iconView;
    Activity activity;

    public ToolItemViewHolder(View v, Activity activity) {
        super(v, activity);
        this.activity=activity;
        if (v != null) {
            rootLayout = (LinearLayout) v.findViewById(R.id.arbb_RootLt_Tool);
            titleView = (TextView) v.findViewById(R.id.arbb_Tv_Tool);
            iconView = (RoundImageView) v.findViewById(R.id.arbb_Iv_Tool);
        }

    }

    /**
     * Records the analytics event "parenttools" with the tool title as its value; it is
     * package-private so ToolClickListener can call it on click.
     */
    void sendEvent(String title) {

        MobclickAgent.onEvent(activity, "parenttools",title);
    }

    @Override
    public void bind(ToolsBean bean) {
        if (bean != null) {
            String title = bean.getTitle();
            String imgUrl = bean.getImgUrl();
            String link = bean.getLink();

            // An empty title or image URL leaves whatever the view showed before, so a recycled
            // row can keep text or an icon from its last item.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }

            if (!TextUtils.isEmpty(imgUrl)) {
                ImageLoaderHelper.displayImage(imgUrl, iconView);
            }

            // A new listener replaces the previous one on every bind, so a recycled row always
            // uses the current bean's link and title.
            rootLayout.setOnClickListener(new ToolClickListener(this,link,title));
        }
    }

}
