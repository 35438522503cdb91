/*
 * Binds CheckZcBean items through BaseItemAdapter, handing the inflater and item listener to the
 * base class unchanged.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.adapter;

import android.view.LayoutInflater;

import oms.mmc.app.adapter.BaseItemAdapter;
import oms.mmc.app.adapter.ItemListener;
import oms.mmc.fortunetelling.tools.airongbaobao.model.CheckZcBean;

public class CheckZcAdapter extends BaseItemAdapter<CheckZcBean> {
    public CheckZcAdapter(LayoutInflater inflater, ItemListener<CheckZcBean> itemListener) {
        super(inflater, itemListener);
    }
}
