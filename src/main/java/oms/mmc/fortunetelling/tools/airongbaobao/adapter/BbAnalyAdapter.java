/*
 * Binds BbAnalyBean items through BaseItemAdapter, passing the inflater and item listener to the
 * base class unchanged.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.adapter;

import android.view.LayoutInflater;

import oms.mmc.app.adapter.BaseItemAdapter;
import oms.mmc.app.adapter.ItemListener;
import oms.mmc.fortunetelling.tools.airongbaobao.model.BbAnalyBean;

public class BbAnalyAdapter extends BaseItemAdapter<BbAnalyBean> {
    public BbAnalyAdapter(LayoutInflater inflater, ItemListener<BbAnalyBean> itemListener) {
        super(inflater, itemListener);
    }
}
