package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import oms.mmc.fortunetelling.tools.airongbaobao.iml.ArLoginHttpListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards a login response to the fragment and hands its "token" field to the fragment.
 */
class LoginTokenListener extends ArLoginHttpListener {
    final ArBaseFragment receiver;

    LoginTokenListener(ArBaseFragment fragment) {
        this.receiver = fragment;
    }

    public void parseToken(String tokenJson) {
        // The base handling runs first, so it happens even when the JSON below fails to parse.
        super.onSuccessData(tokenJson);
        try {
            JSONObject object = new JSONObject(tokenJson);
            // optString yields an empty string when the key is missing, so the token is then set
            // to empty.
            String token = object.optString("token");
            receiver.setToken(token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccessData(Object data) {
        // Data must be a String here; any other type throws ClassCastException.
        this.parseToken((String) data);
    }
}
