/*
 * Handles the server reply to a password creation from CreatePwdActivity. Both callbacks defer to
 * the parent listener and then dismiss pwdLoadingDialog. Result code "1" shows the local success
 * string and finishes the activity; any other code clears both password inputs and toasts the
 * server's message.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import oms.mmc.fortunetelling.tools.airongbaobao.iml.ArLoginHttpListener;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;

import com.velviria.base.http.error.HttpError;

import org.json.JSONObject;

/**
 * 密码重置
 *
 */
class CreatePwdResultListener extends ArLoginHttpListener<String> {

    final CreatePwdActivity activity;

    CreatePwdResultListener(CreatePwdActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onError(HttpError error) {
        super.onError(error);
        activity.pwdLoadingDialog.dismiss();
    }

    @Override
    public void onSuccess(String resultCode, JSONObject json, String message) {
        super.onSuccess(resultCode, json, message);
        activity.pwdLoadingDialog.dismiss();
        if ("1".equals(resultCode)) {
            ToastUtils.show(ViewUtils.getString(R.string.arbb_pwd_success));
            activity.finish();
        } else {
            // A rejected request empties both fields so the user re-enters the pair from blank
            // rather than editing the refused values.
            activity.pwd1Input.setText("");
            activity.pwd2Input.setText("");
            ToastUtils.show(message);
        }
    }
}
