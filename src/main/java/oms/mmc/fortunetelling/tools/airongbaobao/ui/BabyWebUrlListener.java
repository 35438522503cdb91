/*
 * Handles the reply to a request for a baby web URL on the info screen and passes the URL to
 * updateBabyField with field code 4.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.ArLoginHttpListener;

import com.velviria.base.http.error.HttpError;

import org.json.JSONObject;

class BabyWebUrlListener extends ArLoginHttpListener<String> {
    final BbInfoActivtiy activity;

    BabyWebUrlListener(BbInfoActivtiy activity) {
        this.activity = activity;
    }

    @Override
    public void onError(HttpError error) {
        super.onError(error);
        activity.hideLoading();
    }

    @Override
    public void onSuccess(String status, JSONObject data, String msg) {
        super.onSuccess(status, data, msg);
        // On success the loading view is not hidden here; it is hidden only on failure or error.
        if ("1".equals(status)) { // Success
            String url = data.optString("url");
            // A value without "http" in it is treated as a path and gets the service base address
            // as a prefix, so "/a" becomes the base followed by "/a".
            if (!url.contains("http")) {
                url = "https://m.service.example" + url;
            }
            activity.updateBabyField(4, url);
        } else {
            activity.hideLoading();
            ToastUtils.show(msg);
        }
    }
}
