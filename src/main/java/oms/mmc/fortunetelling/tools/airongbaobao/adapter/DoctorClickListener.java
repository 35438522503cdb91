/*
 * Passes a doctor card click to the adapter's listener, with the card's root layout and the
 * position captured at bind time; with no listener set, the click does nothing.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.adapter;

import android.view.View;

class DoctorClickListener implements View.OnClickListener {
	final DoctorAdapter.DoctorViewHolder holder;
	final int position;

	DoctorClickListener(DoctorAdapter.DoctorViewHolder holder, int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (holder.adapter.listener != null){
			holder.adapter.listener.onItemClick(holder.rootLayout, position);
		}
	}
}
