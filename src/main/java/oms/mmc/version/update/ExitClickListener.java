/*
 * Backs the progress dialog's button: dismisses the manager's progress dialog, then ends the whole
 * process with System.exit(0).
 */
package oms.mmc.version.update;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final UpdateManager manager;

    ExitClickListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        manager.progressDialog.dismiss();
        System.exit(0);
    }
}
