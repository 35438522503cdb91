package oms.mmc.version.update;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final UpdateManager outer;

    ExitClickListener(UpdateManager outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.progressDialog.dismiss();
        System.exit(0);
    }
}
