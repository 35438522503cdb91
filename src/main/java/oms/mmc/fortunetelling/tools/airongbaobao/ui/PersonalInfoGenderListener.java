/*
 * Compares the picked gender label with the text already shown. The same label gives a toast and
 * sends no request, while a different one submits a type "4" update carrying the numeric gender.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.widget.SexPickerDialog;
import oms.mmc.util.ArbbLog;

/**
 * 性别未变化时只做提示，否则提交修改
 */
class PersonalInfoGenderListener implements SexPickerDialog.GenderPickedListener {
    private final PersonalInfoActivity activity;

    PersonalInfoGenderListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGenderPicked(int gender, String text) {
        if (ArbbLog.DEBUG) {
            ArbbLog.debug("arbb", "性别：" + gender);
        }
        if (ViewUtils.getText(activity.sexText).equals(text)) {
            ToastUtils.show(ViewUtils.getString(R.string.arbb_recycle_up));
        } else {
            // The update listener treats any type other than "2" or "3" as gender and shows 女 for
            // "0" and 男 otherwise.
            activity.updateUserInfo("4", String.valueOf(gender));
        }
    }
}
