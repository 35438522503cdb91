/*
 * Handles the server's reply to an add-baby request. On status "1" it builds a BabyData from the
 * constructor's sex, nick and parts plus the returned baby_id and rigan, flags the home screen for
 * refresh and makes the new id current. A logged-in user then gets a bind request, and
 * BindBabyListener stores the record and closes the screen. Otherwise the record is stored at once
 * with bind user "0". Any other status shows the server message, and errors only hide the loading
 * view.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import oms.mmc.fortunetelling.tools.airongbaobao.database.BabyData;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.AppPrefs;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ArbbApi;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.ArLoginHttpListener;

import com.velviria.base.http.error.HttpError;

import oms.mmc.util.ArbbLog;

import org.json.JSONObject;

class AddBabyListener extends ArLoginHttpListener<String> {
    final AddBabyActivity activity;
    final int sex;
    final String nick;
    final String[] parts;

    /**
     * parts must hold at least two entries, the birth date at index 0 and the time at index 1; a
     * shorter array throws once a success reply arrives.
     */
    AddBabyListener(AddBabyActivity activity, int sex, String nick, String[] parts) {
        this.activity = activity;
        this.sex = sex;
        this.nick = nick;
        this.parts = parts;
    }

    @Override
    public void onError(HttpError error) {
        super.onError(error);
        activity.hideLoading();
    }

    @Override
    public void onSuccess(String status, JSONObject data, String msg) {
        super.onSuccess(status, data, msg);
        activity.hideLoading();
        // The record is created even on failure but is only filled and used in the success branch.
        BabyData bb = new BabyData();
        if ("1".equals(status)) {
            ToastUtils.show(ViewUtils.getString(R.string.arbb_add_success));
            activity.trackAddBaby("添加宝宝成功");
            String babyId = data.optString("baby_id");
            String rigan = data.optString("rigan");
            bb.setBabyId(babyId);
            bb.setName(nick);
            bb.setGender(String.valueOf(sex));
            bb.setBirth(parts[0]);
            bb.setTime(parts[1]);
            bb.setRigan(rigan);
            // The refresh flag and current id are set before the bind request, so they stay set
            // even if binding later fails.
            AppPrefs.setRefreshHome(activity.activity, true);
            BabyDataManager.setCurrentBabyId(babyId);
            if (AppPrefs.isLoggedIn(activity.activity)) {
                ArbbApi.getInstance().bindBaby(babyId, new BindBabyListener(this, bb));
            } else {
                bb.setBindUserId("0");
                long index = BabyDataManager.insertBaby(bb);
                activity.activity.finish();
                if (ArbbLog.debug) {
                    ArbbLog.info((Object) "arbb", "成功添加的行数： " + index);
                }
            }
        } else {
            ToastUtils.show(msg);
        }
    }
}
