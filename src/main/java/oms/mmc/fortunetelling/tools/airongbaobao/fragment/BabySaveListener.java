/*
 * Handles the server reply to the baby registration that FillInfoFragment.submitInfo sends. It
 * hides the loading view, and when a baby id comes back it makes that baby current, stores it
 * locally and closes the activity. It reads the name, date, hour and sex from the fragment's
 * package fields, so those must still hold the values that were submitted.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.text.TextUtils;

import com.velviria.base.http.error.HttpError;

import oms.mmc.util.ArbbLog;
import oms.mmc.fortunetelling.tools.airongbaobao.database.BabyData;
import oms.mmc.fortunetelling.tools.airongbaobao.f.ActivityLauncher;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.AppPrefs;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ArbbApi;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.ArLoginHttpListener;

import org.json.JSONObject;

/**
 * 填写个人信息界面 提交方法
 */
class BabySaveListener extends ArLoginHttpListener<String> {
	final FillInfoFragment fragment;

	BabySaveListener(FillInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onError(HttpError error) {
		super.onError(error);
		fragment.hideLoading();
	}

	@Override
	public void onSuccess(String status, JSONObject result, String msg) {
		super.onSuccess(status, result, msg);
		fragment.hideLoading();
		ToastUtils.show(ViewUtils.getString(R.string.arbb_data_success));
		if (ArbbLog.isDebug)
			ArbbLog.log("arbb", fragment.babyName + " ;; " + fragment.birthDate + ";;;" + fragment.birthTime + ";;;;" + fragment.sex);
		// An empty baby_id counts as failure: nothing is stored, and the server message is shown
		// instead.
		String id = result.optString("baby_id");
		String ganzhi = result.optString("rigan");
		if (!TextUtils.isEmpty(id)) {
			BabyDataManager.setCurrentBabyId(id);
			BabyData data = new BabyData();
			data.setBabyId(id);
			data.setName(fragment.babyName);
			data.setBirth(fragment.birthDate);
			data.setTime(fragment.birthTime);
			data.setGender(fragment.sex + "");
			data.setRigan(ganzhi);
			// "0" is the bind user id until a sync listener gets status "1" from bindBaby and
			// overwrites it with the stored user key.
			data.setBindUserId("0");
			BabyDataManager.insertBaby(data);
			// In type 1 (edit), bindBaby always runs and the screen just closes. Otherwise
			// bindBaby runs only when logged in, and the fit analysis opens at position 0 for the
			// new id.
			if (fragment.fillInfoType == 1) {
				ArbbApi.getInstance().bindBaby(id, new EditBabySyncListener(BabySaveListener.this, data));
				fragment.activity.finish();
			} else {
				if (AppPrefs.isLoggedIn(fragment.activity.getApplicationContext()))
					ArbbApi.getInstance().bindBaby(id, new NewBabySyncListener(BabySaveListener.this, data));
				ActivityLauncher.openFitAnaly(fragment.activity, 0, id);
				fragment.activity.finish();
			}
		} else {
			if (ArbbLog.isDebug)
				ArbbLog.error("arbb", "宝宝信息填写返回出错");
			ToastUtils.show(msg);
		}
	}
}
