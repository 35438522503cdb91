/*
 * On each text insertion (count above zero) into its field, calls
 * CreatePwdActivity.selectFirstIcon(true); CreatePwdDisableWatcher passes false, so the two
 * watchers flip the icon between states.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import oms.mmc.fortunetelling.tools.airongbaobao.iml.OnTextChangeListener;

/**
 * 密码更新监听
 */
class CreatePwdEnableWatcher extends OnTextChangeListener {

    final CreatePwdActivity activity;

    CreatePwdEnableWatcher(CreatePwdActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (count != 0) {
            activity.selectFirstIcon(true);
        }
    }
}
