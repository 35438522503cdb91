/*
 * Moves the selected highlight from the phone field to the password field whenever characters are
 * inserted into the password field; pure deletions leave both states unchanged.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import oms.mmc.fortunetelling.tools.airongbaobao.iml.OnTextChangeListener;

class PasswordTextWatcher extends OnTextChangeListener {
	final LoginFragment host;

	PasswordTextWatcher(LoginFragment loginFragment) {
		this.host = loginFragment;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
    	if(count!=0){
    		host.phoneEdit.setSelected(false);
    		host.pwdEdit.setSelected(true);
    	}
	}
}
