package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import oms.mmc.fortunetelling.tools.airongbaobao.iml.OnTextChangeListener;

class PasswordTextWatcher extends OnTextChangeListener {
	final LoginFragment host;

	PasswordTextWatcher(LoginFragment loginFragment) {
		this.host = loginFragment;
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    	// Only insertions move the selected state to the password field; deletions leave it as it
    	// is.
    	if(i3!=0){
    		host.phoneEdit.setSelected(false);
    		host.pwdEdit.setSelected(true);
    	}
	}
}
