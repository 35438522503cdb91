/*
 * Applies a gender picked in a dialog on the info screen. It records the picked text in
 * pendingValue, then sends updateBabyField code 1 with the picked position, unless the value
 * equals the current sex text, in which case it only shows a toast.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import oms.mmc.fortunetelling.tools.airongbaobao.widget.SexPickerDialog;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;

class NameSelectListener implements SexPickerDialog.GenderPickedListener {
    final BbInfoActivtiy activity;

    NameSelectListener(BbInfoActivtiy activity) {
        this.activity = activity;
    }

    @Override
    public void onGenderPicked(int selectedPosition, String selectedValue) {
        // pendingValue is set before the check, so it changes even when no update is sent.
        activity.pendingValue = selectedValue;
        if (ViewUtils.getText(activity.sexText).equals(selectedValue)) {
            ToastUtils.show(ViewUtils.getString(R.string.arbb_recycle_up));
        } else {
            activity.updateBabyField(1, String.valueOf(selectedPosition));
        }
    }
}
