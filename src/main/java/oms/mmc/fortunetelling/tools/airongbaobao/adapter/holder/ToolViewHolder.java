/*
 * Holder for a title-only tools row. It keeps the root view and, on each bind, looks up the title
 * view and sets the bean's title there.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.adapter.holder;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import oms.mmc.fortunetelling.tools.airongbaobao.model.ToolsBean;

public class ToolViewHolder extends BaseViewHolder<ToolsBean> {
    private View rootView;

    public ToolViewHolder(View v) {
        super(v);
        rootView = v;
    }

    @Override
    public void bind(ToolsBean bean) {
        TextView titleView = (TextView) rootView.findViewById(R.id.arbb_TitleTv_OneTools);

        if (bean != null) {
            String title = bean.getTitle();
            // A null bean or an empty title leaves the current text unchanged.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
    }
}
