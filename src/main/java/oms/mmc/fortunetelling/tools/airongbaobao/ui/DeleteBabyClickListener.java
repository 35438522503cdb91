/*
 * When delete is clicked, it refuses if the stored baby list is null or holds one baby or fewer,
 * and shows a toast instead. Otherwise it opens a confirmation dialog whose listener either
 * reports the cancel or runs the activity's deleteBaby.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.view.View;

import java.util.List;

import oms.mmc.fortunetelling.tools.airongbaobao.database.BabyData;
import oms.mmc.fortunetelling.tools.airongbaobao.dialog.LogoutDialog;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;

class DeleteBabyClickListener implements View.OnClickListener {
    final BbInfoActivtiy activity;

    DeleteBabyClickListener(BbInfoActivtiy activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View ignored) {
        List<BabyData> babies = BabyDataManager.getAllBabies();
        // A list of size 1 counts as the last baby, so at least one stays stored.
        if (babies == null || babies.size() <= 1) {
            ToastUtils.show(ViewUtils.getString(R.string.arbb_lasted_bb));
        } else {
            LogoutDialog dialog = new LogoutDialog(activity.activity);
            dialog.show();
            dialog.setContentText(ViewUtils.getString(R.string.arbb_dele_waretip));
            dialog.setOnDialogListener(new DeleteConfirmDialogListener(this));
        }
    }
}
