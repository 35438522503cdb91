/*
 * Handles the account sign-in response for LoginFragment. The loading dialog is dismissed on both
 * error and success. A ret of "1" clears the babies bound to other ids, stores the token and user
 * fields, loads the bound babies, flags the home page for refresh and passes the user object to
 * handleOldBabyInfo. Any other ret only shows the error message.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import com.velviria.base.http.error.HttpError;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.AppPrefs;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.ArLoginHttpListener;

import org.json.JSONObject;

class LoginHttpCallback extends ArLoginHttpListener<String> {
    final LoginFragment host;

    LoginHttpCallback(LoginFragment loginFragment) {
        this.host = loginFragment;
    }

    @Override
    public void onError(HttpError error) {
        // The base listener's handling runs first; this class only adds the dialog dismissal.
        super.onError(error);
        host.loginLoadingDialog.dismiss();
    }

    @Override
    public void onSuccess(String ret, JSONObject response, String errorMsg) {
        super.onSuccess(ret, response, errorMsg);
        host.loginLoadingDialog.dismiss();
        // Only the exact string "1" counts as success.
        if (ret.equals("1")) {
            // Runs before the new user info is saved and the bound babies are loaded, so the
            // babies loaded below are not removed by it.
            host.deleteBoundBabies();

            ToastUtils.show(ViewUtils.getString(R.string.arbb_login_success));
            // 封装token对象
            JSONObject tokenObject = response.optJSONObject("tokenInfo");
            String accessToken = tokenObject.optString("access_token");
            String expireIn = tokenObject.optString("expire_in");
            String refreshToken = tokenObject.optString("refresh_token");

            // 封装userinfo对象
            JSONObject userObject = response.optJSONObject("userInfo");
            String avatar = userObject.optString("avatar");
            String city = userObject.optString("city");
            String nickname = userObject.optString("nickname");
            String province = userObject.optString("province");
            String userId = userObject.optString("user_id");
            String gender = userObject.optString("gender");
            String birthday = userObject.optString("birthday");
            // The user is saved with bind id "0", the same value that handleOldBabyInfo and
            // deleteBoundBabies test for.
            String bindId = "0";
            BabyDataManager.saveUserInfo(userId, nickname, avatar, province, city,
                    accessToken, refreshToken, expireIn, gender, birthday, bindId);

            // 获得绑定userid的宝宝
            BabyDataManager.loadBoundBabies(host.activity.getApplicationContext());

            // 设置主页需要刷新
            AppPrefs.setRefreshHome(host.activity, true);

            // 处理旧的宝宝信息
            host.handleOldBabyInfo(userObject);
        } else
        	ToastUtils.show(errorMsg);
    }
}
