/*
 * Handles the reply to an avatar upload. The loading dialog is dismissed on success and on error.
 * A non-empty avatar value in the response is shown in the avatar view and saved locally, while an
 * empty one shows an upload-failure toast.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.text.TextUtils;

import com.velviria.base.http.error.HttpError;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ImageLoaderHelper;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.ArLoginHttpListener;
import oms.mmc.fortunetelling.tools.airongbaobao.keys.DataKeys;

import org.json.JSONException;
import org.json.JSONObject;

class PersonalInfoAvatarListener extends ArLoginHttpListener<String> {
    private final PersonalInfoActivity activity;

    public void handleAvatarResponse(String data) {
        super.onSuccessData(data);
        // Dismissed before parsing, so a JSON error leaves no dialog showing and only prints a
        // stack trace.
        activity.infoLoadingDialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(data);
            String avatar = jsonObject.optString("avatar");
            // optString gives an empty string for a missing key, so a reply without an avatar goes
            // to the failure branch.
            if (!TextUtils.isEmpty(avatar)) {

                ToastUtils.show(ViewUtils.getString(R.string.arbb_change_success));
                ImageLoaderHelper.displayImage(avatar,
                        activity.avatarView);
                // Saved under user key 2 so the local user data matches what the view now shows.
                BabyDataManager.save(DataKeys.getUserKey(2), avatar);
            } else {
                ToastUtils.show(ViewUtils.getString(R.string.arbb_pic_up_fail));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    PersonalInfoAvatarListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onError(HttpError error) {
        super.onError(error);
        activity.infoLoadingDialog.dismiss();
    }
    @Override
    public void onSuccessData(String data) {
        handleAvatarResponse(data);
    }
}
