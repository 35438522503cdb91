/*
 * Sets how many grid cells each item in the parenting tools list spans, based on the adapter's
 * view types.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import android.support.v7.widget.GridLayoutManager;

import oms.mmc.fortunetelling.tools.airongbaobao.adapter.ToolsAdapter;

/**
 * 类型为 1 的条目占满整行，其余占一格
 */
class ParentingSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final ParentingToolActivity activity;
    private final ToolsAdapter adapter;
    private final GridLayoutManager layoutManager;

    ParentingSpanSizeLookup(ParentingToolActivity activity,
                            ToolsAdapter adapter, GridLayoutManager layoutManager) {
        this.activity = activity;
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // With a span count of 3, a type-1 item returns 3 and fills its row, while any other type
        // returns 1, so three of them fit in a row.
        if (adapter.getItemViewType(position) == 1)
            return layoutManager.getSpanCount();
        else
            return 1;
    }
}
