package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.ArLoginHttpListener;

import org.json.JSONObject;

/**
 * 退出登录成功后清除本地数据
 */
class SetInfoLogoutListener extends ArLoginHttpListener<String> {
    private final SetInfoActivity activity;

    SetInfoLogoutListener(SetInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String status, JSONObject data, String msg) {
        super.onSuccess(status, data, msg);
        // Local data is cleared and the login text reset only when the server returns "1".
        // Otherwise msg is shown and local data is kept.
        if ("1".equals(status)) {
            ToastUtils.show(ViewUtils.getString(R.string.arbb_logout_info));
            BabyDataManager.clearData();
            activity.loginText.setText(R.string.arbb_login_reg);
        } else {
            ToastUtils.show(msg);
        }
    }
}
