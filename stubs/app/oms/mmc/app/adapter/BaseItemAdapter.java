/* Stand-in for the maker's app framework (oms.mmc.app.adapter.BaseItemAdapter): a list adapter that
 * leaves creating and binding each row to an ItemListener. */
package oms.mmc.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseItemAdapter<T> extends BaseAdapter {

    private final LayoutInflater inflater;
    private final ItemListener<T> itemListener;
    private List<T> data = new ArrayList<T>();

    public BaseItemAdapter(LayoutInflater inflater, ItemListener<T> itemListener) {
        this.inflater = inflater;
        this.itemListener = itemListener;
    }

    /** 复制一份数据保存，getData 返回的就是这份 */
    public void setData(List<T> list) {
        data = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 行的点击交给列表自己的 OnItemClickListener，这里不给行设置点击监听，否则会拦截列表的点击。
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        View view = convertView;
        if (view == null) {
            view = itemListener.createView(inflater, position, item);
        }
        itemListener.bindView(view, position, item);
        return view;
    }
}
