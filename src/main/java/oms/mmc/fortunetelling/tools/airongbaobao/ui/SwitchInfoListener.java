/*
 * Handles the reply to a nickname change on the switch-info screen and dismisses its loading
 * dialog on both error and success. On "1" it shows a success toast, saves value under user key 1
 * when type is 1 or under baby key 1 for the screen's babyId otherwise, and then finishes the
 * screen. Other statuses show the server message.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.ArLoginHttpListener;
import oms.mmc.fortunetelling.tools.airongbaobao.keys.DataKeys;

import com.velviria.base.http.error.HttpError;

import org.json.JSONObject;

class SwitchInfoListener extends ArLoginHttpListener<String> {
    final SwitchInfoActivtiy activity;
    final int type;
    final String value;

    SwitchInfoListener(SwitchInfoActivtiy activity, int type, String value) {
        this.activity = activity;
        this.type = type;
        this.value = value;
    }

    @Override
    public void onError(HttpError error) {
        super.onError(error);
        activity.nickLoadingDialog.dismiss();
    }

    @Override
    public void onSuccess(String status, JSONObject data, String msg) {
        super.onSuccess(status, data, msg);
        activity.nickLoadingDialog.dismiss();
        // status must be non-null here, since equals is called on it.
        if (status.equals("1")) {
            ToastUtils.show(ViewUtils.getString(R.string.arbb_change_success));
            // Only type 1 goes to the user key; every other type writes to the baby entry.
            if (type == 1) {
                BabyDataManager.save(DataKeys.getUserKey(1), value);
            } else {
                BabyDataManager.save(activity.babyId, DataKeys.getBabyKey(1), value);
            }
            activity.activity.finish();
        } else {
            ToastUtils.show(msg);
        }
    }
}
