/*
 * Cancel button handler for BabySyncDialog: it notifies the dialog's listener if one is set, then
 * always dismisses without submitting anything.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final BabySyncDialog dialog;

    CancelClickListener(BabySyncDialog mdialog) {
        dialog = mdialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onCancel();
        }
        dialog.dismiss();
    }
}
