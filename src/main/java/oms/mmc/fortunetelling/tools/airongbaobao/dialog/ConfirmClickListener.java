/*
 * Confirm button handler for BabySyncDialog: with a listener set it notifies it and submits the
 * bind, otherwise nothing is submitted. The dialog is dismissed either way.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.dialog;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final BabySyncDialog dialog;

    ConfirmClickListener(BabySyncDialog mdialog) {
        dialog = mdialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onComfire();
            dialog.submitBind();
        }
        dialog.dismiss();
    }
}
