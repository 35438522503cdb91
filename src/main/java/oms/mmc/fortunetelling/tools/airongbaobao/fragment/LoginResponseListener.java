/*
 * Login HTTP callback that runs after the base listener. For code "1" it clears the owner's bound
 * babies and saves the user and token fields from "userInfo" and "tokenInfo". It then reloads
 * bound babies, flags the home screen for refresh and passes the user JSON to the owner's old-baby
 * handling. Any other code shows the server message as a toast.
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

/**
 * Handles the login response for LoginFragment. The owner's loginLoadingDialog is dismissed on both
 * error and success.
 */
class LoginResponseListener extends ArLoginHttpListener<String> {
    final LoginFragment owner;

    LoginResponseListener(LoginFragment loginFragment) {
        owner = loginFragment;
    }

    @Override
    public void onError(HttpError error) {
        super.onError(error);
        owner.loginLoadingDialog.dismiss();
    }
    
    @Override
    public void onSuccess(String code, JSONObject json, String msg) {
        super.onSuccess(code, json, msg);
        owner.loginLoadingDialog.dismiss();
        // The code is compared as the string "1", so a numeric 1 converted by the base listener to
        // any other string counts as failure.
        if ("1".equals(code)) {
            ToastUtils.show(ViewUtils.getString(R.string.arbb_login_success));
            // Deleting runs before saveUserInfo and loadBoundBabies, so the local list is cleared
            // before the new account's data is stored.
            owner.deleteBoundBabies();

            JSONObject userJson = json.optJSONObject("userInfo");
            JSONObject tokenJson = json.optJSONObject("tokenInfo");
            String userId = userJson.optString("user_id");
            String nickname = userJson.optString("nickname");
            String avatar = userJson.optString("avatar");
            String gender = userJson.optString("gender");
            String birthday = userJson.optString("birthday");
            String province = userJson.optString("province");
            String city = userJson.optString("city");

            String access_token = tokenJson.optString("access_token");
            String expire_in = tokenJson.optString("expire_in");
            String refresh_token = tokenJson.optString("refresh_token");

            // The argument order differs from the extraction order: province and city come before
            // the tokens, expire_in comes after refresh_token, and gender, birthday and the
            // literal "1" come last. Any change must match saveUserInfo's parameter order. Missing
            // JSON keys arrive as empty strings from optString.
            BabyDataManager.saveUserInfo(userId, nickname, avatar, province, city, access_token, refresh_token, expire_in, gender, birthday, "1");
            BabyDataManager.loadBoundBabies(owner.activity.getApplicationContext());
            
            AppPrefs.setRefreshHome(owner.activity, true);
            
            owner.handleOldBabyInfo(userJson);
        } else {
            ToastUtils.show(msg);
        }
    }
}
