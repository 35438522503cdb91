/*
 * Text watcher for FindPwdActivity: when characters are inserted into its field (count above
 * zero), it selects phoneInput and deselects yzmInput; FindPwdSecondWatcher does the opposite.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import oms.mmc.fortunetelling.tools.airongbaobao.iml.OnTextChangeListener;

/**
 * 忘记密码文本监听
 *
 */
class FindPwdFirstWatcher extends OnTextChangeListener {
    final FindPwdActivity activity;

    FindPwdFirstWatcher(FindPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (count != 0) {
            activity.phoneInput.setSelected(true);
            activity.yzmInput.setSelected(false);
        }
    }
}
