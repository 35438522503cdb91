/*
 * Generic RecyclerView holder with a bind(T) that does nothing until a subclass overrides it; the
 * two-argument constructor drops the Activity, so subclasses that need it must store it
 * themselves.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.adapter.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(View itemView, Activity activity) {
        super(itemView);
    }

    /**
     * 绑定数据到视图，默认不做任何处理
     */
    public void bind(T bean) {
    }
}
