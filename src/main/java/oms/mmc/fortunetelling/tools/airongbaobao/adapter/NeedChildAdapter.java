/*
 * Binds NeedChildBean items through BaseItemAdapter, handing the inflater and item listener to the
 * base class and adding nothing of its own.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.adapter;

import android.view.LayoutInflater;

import oms.mmc.app.adapter.BaseItemAdapter;
import oms.mmc.app.adapter.ItemListener;
import oms.mmc.fortunetelling.tools.airongbaobao.model.NeedChildBean;

/**
 * @描述 是否需要生育
 */
public class NeedChildAdapter extends BaseItemAdapter<NeedChildBean> {
    public NeedChildAdapter(LayoutInflater inflater, ItemListener<NeedChildBean> itemListener) {
        super(inflater, itemListener);
    }
}
