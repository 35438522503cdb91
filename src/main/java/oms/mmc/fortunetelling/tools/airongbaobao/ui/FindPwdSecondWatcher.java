/*
 * Text watcher for FindPwdActivity: when characters are inserted (count above zero), it deselects
 * phoneInput and selects yzmInput, reversing FindPwdFirstWatcher.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import oms.mmc.fortunetelling.tools.airongbaobao.iml.OnTextChangeListener;

class FindPwdSecondWatcher extends OnTextChangeListener {
    final FindPwdActivity activity;

    FindPwdSecondWatcher(FindPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (count != 0) {
            activity.phoneInput.setSelected(false);
            activity.yzmInput.setSelected(true);
        }
    }
}
