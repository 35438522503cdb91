/*
 * On click, sends a broadcast with the share action and a POSITION extra holding the pager's
 * current page index, leaving the sharing itself to whichever receiver handles that action.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import android.content.Intent;
import android.view.View;

/**
 * 发送分享广播，附带当前分页位置
 */
class FitAnalyShareClickListener implements View.OnClickListener {
    private final FitAnalyActivity activity;

    FitAnalyShareClickListener(FitAnalyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent shareIntent = new Intent();
        shareIntent.setAction("oms.mmc.arbb.broadcast.share");
        shareIntent.putExtra("POSITION", activity.viewPager.getCurrentItem());
        activity.sendBroadcast(shareIntent);
    }
}
