/*
 * Shows a toast after the verification-code request returns: the success text when the status is
 * "1", and the failure text for any other status.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.ArLoginHttpListener;

import org.json.JSONObject;

/** 提示验证码是否发送成功 */
class FindPwdCodeListener extends ArLoginHttpListener<String> {
  private final FindPwdActivity activity;

  FindPwdCodeListener(FindPwdActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(String status, JSONObject data) {
    super.onSuccess(status, data);
    // Only the exact string "1" counts as sent; any other non-null status gives the failure toast.
    if (status.equals("1")) {
      ToastUtils.show(ViewUtils.getString(R.string.arbb_yzm_success));
    } else {
      ToastUtils.show(ViewUtils.getString(R.string.arbb_yzm_fail));
    }
  }
}
