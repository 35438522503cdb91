/*
 * Shows ToolsBean items in a RecyclerView with two layouts. Each bean's getType picks the view
 * type, createHolder builds the matching holder, and binding hands the bean to that holder's bind.
 * Creating and binding are done in public methods, which the RecyclerView callbacks call.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.adapter;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import oms.mmc.fortunetelling.tools.airongbaobao.adapter.holder.BaseViewHolder;
import oms.mmc.fortunetelling.tools.airongbaobao.adapter.holder.ToolItemViewHolder;
import oms.mmc.fortunetelling.tools.airongbaobao.adapter.holder.ToolViewHolder;
import oms.mmc.fortunetelling.tools.airongbaobao.model.ToolsBean;

/**
 * @描述 工具适配器
 */
public class ToolsAdapter extends RecyclerView.Adapter {

    private List<ToolsBean> tools;
    private LayoutInflater inflater;
    private Activity activity;

    public ToolsAdapter(Activity activity, List<ToolsBean> tools) {
        this.tools = tools;
        this.inflater = activity.getLayoutInflater();
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return tools == null ? 0 : tools.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the data, and createHolder has a layout only for types 1 and 2.
        return tools == null ? super.getItemViewType(position) : tools.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // createHolder only ever builds BaseViewHolder subclasses, so the cast holds for any view
        // this adapter made.
        bindItem((BaseViewHolder) holder, position);
    }
    public void bindItem(BaseViewHolder holder, int position) {
        holder.bind(tools.get(position));
    }

    public BaseViewHolder createHolder(ViewGroup parent, int type) {
        BaseViewHolder holder = null;
        switch (type) {
            case 1:
                holder = new ToolViewHolder(inflater.inflate(R.layout.item_one_tools, parent, false));
                break;
            case 2:
                // Only the holder for the second layout is given the activity.
                holder = new ToolItemViewHolder(inflater.inflate(R.layout.item_two_tools, parent, false), activity);
                break;
        }
        return holder;
    }
}
