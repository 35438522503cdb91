/*
 * Forwards both the cancel and the confirm choice of a dialog to the login fragment's finishLogin,
 * so either choice closes the login page.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import oms.mmc.fortunetelling.tools.airongbaobao.iml.OnDialogListener;

class DialogCallback implements OnDialogListener {
	final LoginFragment host;

	DialogCallback(LoginFragment loginFragment) {
		this.host = loginFragment;
	}

	@Override
	public void onCancel() {
		host.finishLogin();
	}

	@Override
	public void onComfire() {
		host.finishLogin();
	}
}
