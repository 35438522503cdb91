package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import com.velviria.base.http.error.HttpError;

import oms.mmc.fortunetelling.tools.airongbaobao.iml.ArLoginHttpListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存临时 Token 后继续找回密码的请求
 */
class FindPwdTokenListener extends ArLoginHttpListener<String> {

    /**
     * The token is stored on the activity before requestAuthCode reads it. If the JSON cannot be
     * parsed, the flow stops with only a stack trace.
     */
    public void handleTokenResponse(String data) {
        super.onSuccessData(data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optString gives "" when the field is missing, and the reset request is still sent.
            activity.token = jsonObject.optString("token");
            activity.requestAuthCode(phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(HttpError error) {
        super.onError(error);
    }

    private final String phone;
    private final FindPwdActivity activity;

    FindPwdTokenListener(FindPwdActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onSuccessData(String data) {
        handleTokenResponse(data);
    }
}
