/*
 * Opens the web page linked to a tapped banner ad in the host fragment's activity and records an
 * analytics event tagged with the tapped item's position.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import android.text.TextUtils;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.WebLauncher;
import oms.mmc.fortunetelling.tools.airongbaobao.widget.ArbbAdView;

class AdClickListener implements ArbbAdView.OnBannerItemClickListener {
	final HomeFragment host;

	AdClickListener(HomeFragment homeFragment) {
		this.host = homeFragment;
	}

	@Override
	public void onItemClick(int position) {
		String link = this.host.adList.get(position).getLink();
		// Ads with an empty or null link do nothing and log no event.
		if (!TextUtils.isEmpty(link)) {
			WebLauncher.openWeb(this.host.activity, link);
			host.trackEvent("广告详情页" + position);
		}
	}
}
