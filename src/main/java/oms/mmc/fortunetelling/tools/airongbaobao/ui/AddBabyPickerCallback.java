/*
 * Applies a gender picked in a dialog to the add-baby screen's sex view, or shows a toast when the
 * picked value equals the text already shown.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import oms.mmc.fortunetelling.tools.airongbaobao.widget.SexPickerDialog;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;

class AddBabyPickerCallback implements SexPickerDialog.GenderPickedListener {
    final AddBabyActivity activity;

    AddBabyPickerCallback(AddBabyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGenderPicked(int position, String value) {
        // Because the check compares displayed text, picking the same option again leaves the view
        // unchanged.
        if (ViewUtils.getText(activity.sexView).equals(value)) {
            ToastUtils.show(ViewUtils.getString(R.string.arbb_recycle_up));
        } else {
            activity.sexView.setText(value);
        }
    }
}
