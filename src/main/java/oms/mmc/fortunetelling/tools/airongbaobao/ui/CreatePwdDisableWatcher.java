/*
 * On each text insertion (count above zero) into its field, calls
 * CreatePwdActivity.selectFirstIcon(false); CreatePwdEnableWatcher passes true instead, so the two
 * watchers flip the icon between states.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import oms.mmc.fortunetelling.tools.airongbaobao.iml.OnTextChangeListener;

/**
 * 密码更新监听
 *
 */
class CreatePwdDisableWatcher extends OnTextChangeListener {

    final CreatePwdActivity activity;

    CreatePwdDisableWatcher(CreatePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (count != 0) {

            activity.selectFirstIcon(false);
        }
    }
}
