/*
 * Makes both buttons of the baby sync dialog end registration the same way, by reaching through
 * the response listener to its fragment's finishWithResult.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import oms.mmc.fortunetelling.tools.airongbaobao.iml.OnDialogListener;

class RegisterDialogListener implements OnDialogListener {
    final RegisterResponseListener owner;

    RegisterDialogListener(RegisterResponseListener registerResponseListener) {
        this.owner = registerResponseListener;
    }

    @Override
    public void onCancel() {
        owner.owner.finishWithResult();
    }

    @Override
    public void onComfire() {
        owner.owner.finishWithResult();
    }
}
