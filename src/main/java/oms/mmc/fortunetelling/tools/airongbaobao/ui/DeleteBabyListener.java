/*
 * Handles the server's reply to deleting the current baby. On "1" it removes the baby locally. A
 * local result other than -1 shows success, reports the event, resets the current baby and
 * finishes the screen, while -1 shows the failure toast. Any other status shows the server
 * message.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.ArLoginHttpListener;

import com.velviria.base.http.error.HttpError;

import org.json.JSONObject;

class DeleteBabyListener extends ArLoginHttpListener<String> {
    final BbInfoActivtiy activity;

    DeleteBabyListener(BbInfoActivtiy activity) {
        this.activity = activity;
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
        if ("1".equals(status)) { // Success
            // Only -1 from deleteBaby counts as failure; any other return value counts as success.
            if (BabyDataManager.deleteBaby(activity.baby) != -1) {
                ToastUtils.show(ViewUtils.getString(R.string.arbb_delete_bb_success));
                activity.reportEvent("删除宝宝");
                activity.resetCurrentBaby();
                activity.finish();
            } else {
                ToastUtils.show(ViewUtils.getString(R.string.arbb_delete_bb_fail));
            }
        } else {
            ToastUtils.show(msg);
        }
    }
}
