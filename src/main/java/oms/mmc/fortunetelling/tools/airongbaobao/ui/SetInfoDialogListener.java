/*
 * Answers the logout confirmation dialog: cancelling does nothing, and confirming calls the
 * settings activity's logout.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import oms.mmc.fortunetelling.tools.airongbaobao.iml.OnDialogListener;

/** 确认后退出登录 */
class SetInfoDialogListener implements OnDialogListener {
  private final SetInfoActivity activity;

  SetInfoDialogListener(SetInfoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel() {}

  @Override
  public void onComfire() {
    activity.logout();
  }
}
