/*
 * Text watcher for the first password field of ChangePwdActivity: whenever characters are inserted
 * (count above zero), it selects pwdInput and deselects pwdConfirm; pure deletions leave both
 * states as they are.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import oms.mmc.fortunetelling.tools.airongbaobao.iml.OnTextChangeListener;

/**
 * 修改密码一监听
 */
class ChangePwdFirstFieldWatcher extends OnTextChangeListener {
    final ChangePwdActivity activity;

    ChangePwdFirstFieldWatcher(ChangePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (count != 0) {
            activity.pwdInput.setSelected(true);
            activity.pwdConfirm.setSelected(false);
        }
    }
}
