/*
 * Shows the result of a verification code request as a toast: status "1" shows the success string
 * and any other status the failure string. Only the two-argument success callback is overridden,
 * so errors are left to the base listener.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.ArLoginHttpListener;

import org.json.JSONObject;

class SendCodeListener extends ArLoginHttpListener<String> {
    final RegisterFragment owner;

    SendCodeListener(RegisterFragment registerFragment) {
        super();
        this.owner = registerFragment;
    }

    @Override
    public void onSuccess(final String status, final JSONObject response) {
        super.onSuccess(status, response);
        if (status.equals("1")) {
            ToastUtils.show(ViewUtils.getString(R.string.arbb_yzm_success));
        } else {
            ToastUtils.show(ViewUtils.getString(R.string.arbb_yzm_fail));
        }
    }
}
