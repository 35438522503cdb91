/*
 * Handles the server reply to a password change from ChangePwdActivity. Both callbacks defer to
 * the parent listener and then dismiss the activity's pwdLoadingDialog. On result code "1" it
 * toasts the server message and finishes the activity's own activity field; any other code only
 * toasts the message, leaving the screen open.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import oms.mmc.fortunetelling.tools.airongbaobao.iml.ArLoginHttpListener;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;

import com.velviria.base.http.error.HttpError;

import org.json.JSONObject;

/**
 * 修改密码
 *
 */
class ChangePwdResultListener extends ArLoginHttpListener<String> {
    final ChangePwdActivity activity;

    ChangePwdResultListener(ChangePwdActivity activity) {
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
        // Both branches show the server's own message; only success closes the screen.
        if ("1".equals(resultCode)) {
            ToastUtils.show(message);
            activity.activity.finish();
        } else {
            ToastUtils.show(message);
        }
    }
}
