/*
 * Receives the third-party authorization result. On completion it builds an Open from the platform
 * name and the returned user map, fills its id, token and secret from the platform's stored
 * credentials, and passes it to the login fragment's login method. The failure and plain success
 * callbacks do nothing.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;
import java.util.Map;

import oms.mmc.fortunetelling.tools.airongbaobao.model.Open;
import oms.mmc.fortunetelling.tools.airongbaobao.sharing.ShareHandler;
import oms.mmc.util.ArbbLog;

class ThirdPartyLoginListener implements ShareHandler.ShareListener {
    final LoginFragment host;

    ThirdPartyLoginListener(LoginFragment loginFragment) {
        this.host = loginFragment;
    }

    @Override
    public void onFailure(String str) {

    }

    @Override
    public void onComplete(String platName, HashMap<String, Object> hashMap) {
        // Only logs each returned field, and only when debug logging is on.
        for (Map.Entry entry : hashMap.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if (ArbbLog.isDebug)
                Log.e("data", "onCreate:  All  " + key + "  ;;;;;   " + value);
        }

        Open open = Open.parseOpen(platName, hashMap);
        // The id, token and secret are read from the platform's db, overwriting whatever parseOpen
        // may have set for them.
        Platform platform = ShareSDK.getPlatform(platName);
        open.openId = platform.getDb().getUserId();
        open.token = platform.getDb().getToken();
        open.secret = platform.getDb().getTokenSecret();
        open.openType = platName;
        host.login(open);
    }

    @Override
    public void onSuccess() {
    }
}
