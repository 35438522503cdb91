/*
 * Watches text changes on the switch-info screen and shows a short toast when the text length
 * becomes exactly 16.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.widget.Toast;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.OnTextChangeListener;

class MaxLengthWatcher extends OnTextChangeListener {
    final SwitchInfoActivtiy activity;

    MaxLengthWatcher(SwitchInfoActivtiy activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only a length of exactly 16 shows the toast; input is neither trimmed nor blocked here.
        if (s.length() == 16) {
            Toast.makeText(activity, ViewUtils.getString(R.string.arbb_intfont_max), Toast.LENGTH_SHORT).show();
        }
    }
}
