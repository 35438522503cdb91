/*
 * Binds BabyData items through BaseItemAdapter, handing it the inflater and item listener and
 * adding no behavior.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.adapter;

import android.view.LayoutInflater;

import oms.mmc.app.adapter.BaseItemAdapter;
import oms.mmc.app.adapter.ItemListener;
import oms.mmc.fortunetelling.tools.airongbaobao.database.BabyData;

public class BabyListAdapter extends BaseItemAdapter<BabyData> {
    public BabyListAdapter(LayoutInflater inflater, ItemListener<BabyData> itemListener) {
        super(inflater, itemListener);
    }
}
