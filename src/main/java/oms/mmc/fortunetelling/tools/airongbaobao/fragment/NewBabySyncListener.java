/*
 * Handles the reply to binding a newly registered baby, a request BabySaveListener sends only when
 * logged in. When the status is "1", it copies the stored user key into the local record's bind
 * user id and updates that record. Any other status leaves it at "0".
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import oms.mmc.fortunetelling.tools.airongbaobao.database.BabyData;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.ArLoginHttpListener;
import oms.mmc.fortunetelling.tools.airongbaobao.keys.DataKeys;

import org.json.JSONObject;

class NewBabySyncListener extends ArLoginHttpListener<String> {
	final BabySaveListener saveListener;
	final BabyData babyData;

	NewBabySyncListener(BabySaveListener babySaveListener, BabyData babyData) {
		this.saveListener = babySaveListener;
		this.babyData = babyData;
	}

	@Override
	public void onSuccess(String status, JSONObject result) {
		super.onSuccess(status, result);
		if ("1".equals(status)) {
			babyData.setBindUserId(BabyDataManager.getValue(DataKeys.getUserKey(0)));
			BabyDataManager.updateBaby(babyData);
		}
	}
}
