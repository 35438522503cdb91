/*
 * Handles the verification-code check for password recovery. The loading dialog is dismissed on
 * success and on error. A valid code with a non-empty phone, token and code closes this screen and
 * opens the change-password screen. The token is read from the activity, where
 * FindPwdTokenListener stores it before it requests the code.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.text.TextUtils;

import com.velviria.base.http.error.HttpError;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.ArLoginHttpListener;
import oms.mmc.fortunetelling.tools.airongbaobao.f.ActivityLauncher;
import oms.mmc.util.ArbbLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码校验通过后进入修改密码页面
 */
class FindPwdValidateListener extends ArLoginHttpListener<String> {

    public void handleValidateResponse(String data) {
        super.onSuccessData(data);
        // Dismissed before parsing, so a JSON error still leaves no dialog showing.
        activity.codeLoadingDialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(data);
            boolean result = jsonObject.optBoolean("valid");
            if (result) {
                // All three values must be non-empty; if any is missing, the flow stops here with
                // only a debug log and no toast.
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(activity.token)
                        && !TextUtils.isEmpty(code)) {
                    // The recovery screen is finished before the new screen is opened with the
                    // same phone, token and code.
                    activity.activity.finish();
                    ActivityLauncher
                            .openChangePwd(activity.activity, phone, activity.token, code);
                } else {
                    if (ArbbLog.DEBUG) {
                        ArbbLog
                                .info(
                                        "arbb",
                                        "手机，临时Token，验证码里面有空的！！！");
                    }
                }
            } else {
                // A false or absent "valid" field reaches here, since optBoolean returns false
                // when the key is missing.
                ToastUtils.show(ViewUtils.getString(R.string.arbb_yzm_islegal));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onError(HttpError error) {
        super.onError(error);
        activity.codeLoadingDialog.dismiss();
    }

    @Override
    public void onSuccessData(String data) {
        handleValidateResponse(data);
    }

    private final String phone;
    private final String code;
    private final FindPwdActivity activity;

    FindPwdValidateListener(FindPwdActivity activity, String phone, String code) {
        this.activity = activity;
        this.phone = phone;
        this.code = code;
    }
}
