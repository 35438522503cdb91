/*
 * On click, opens the add-baby screen from activity.activity and then records a page-tracking
 * event with the add-baby label.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import android.view.View;

import oms.mmc.fortunetelling.tools.airongbaobao.f.ActivityLauncher;

/** 打开添加宝宝页面 */
class MyBabyAddClickListener implements View.OnClickListener {
  private final MyBabyActivity activity;

  MyBabyAddClickListener(MyBabyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    ActivityLauncher.openAddBaby(activity.activity);
    activity.trackPage("添加宝宝");
  }
}
