/*
 * Text watcher for the second password field of ChangePwdActivity: when characters are inserted
 * (count above zero), it deselects pwdInput and selects pwdConfirm; the first-field watcher does
 * the reverse.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import oms.mmc.fortunetelling.tools.airongbaobao.iml.OnTextChangeListener;

/**
 * 修改密码二的监听
 *
 */
class ChangePwdSecondFieldWatcher extends OnTextChangeListener {
    final ChangePwdActivity activity;

    ChangePwdSecondFieldWatcher(ChangePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (count != 0) {
            activity.pwdInput.setSelected(false);
            activity.pwdConfirm.setSelected(true);
        }
    }
}
