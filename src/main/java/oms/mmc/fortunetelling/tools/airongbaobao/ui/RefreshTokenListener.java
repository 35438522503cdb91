/*
 * Stores the result of a token refresh started from the start screen. Non-empty JSON data gives an
 * access token, refresh token and expiry, saved under user keys 5, 6 and 7, and then
 * saveExpireTime is called with the activity. Empty data, a JSON parse failure and a request error
 * all call clearData.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import android.text.TextUtils;

import oms.mmc.util.ArbbLog;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.AppPrefs;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.ArLoginHttpListener;
import oms.mmc.fortunetelling.tools.airongbaobao.keys.DataKeys;

import com.velviria.base.http.error.HttpError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The raw listener type means the payload reaches onSuccessData as a plain Object.
 */
class RefreshTokenListener extends ArLoginHttpListener {
    final StartActivity activity;

    RefreshTokenListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccessData(Object data) {
        // The cast expects a String payload; any other type throws ClassCastException here.
        saveTokens((String) data);
    }

    public void saveTokens(String data) {
        super.onSuccessData(data);
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject json = new JSONObject(data);
                // optString returns an empty string for missing keys, so absent fields are saved
                // as empty values instead of failing.
                String accessToken = json.optString("access_token");
                String expireTime = json.optString("expire_in");
                String refreshToken = json.optString("refresh_token");
                BabyDataManager.save(DataKeys.getUserKey(5), accessToken);
                BabyDataManager.save(DataKeys.getUserKey(6), refreshToken);
                BabyDataManager.save(DataKeys.getUserKey(7), expireTime);
                AppPrefs.saveExpireTime(activity.activity);
                if (ArbbLog.debug) {
                    ArbbLog.info((Object) "arbb", "RefreshToken: onSuccess  ;;  " + expireTime);
                }
            } else {
                BabyDataManager.clearData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (ArbbLog.debug) {
                ArbbLog.warn("arbb", "刷新凭证时候解析出错：  ");
            }
            BabyDataManager.clearData();
        }
    }


    @Override
    public void onError(HttpError error) {
        if (ArbbLog.debug) {
            ArbbLog.error("arbb", "刷新凭证失败！！！请检查一下！！！");
        }
        BabyDataManager.clearData();
    }
}
