package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import oms.mmc.fortunetelling.tools.airongbaobao.iml.OnTextChangeListener;

class PhoneTextWatcher extends OnTextChangeListener {
    final LoginFragment host;

    PhoneTextWatcher(LoginFragment loginFragment) {
        this.host = loginFragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count is the number of inserted characters, so deletions leave the highlight unchanged.
        // Typing moves the selected state to the phone field.
        if (count != 0) {
        	host.phoneEdit.setSelected(true);
        	host.pwdEdit.setSelected(false);
        }
    }
}
