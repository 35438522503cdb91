/*
 * Handles the update dialog's confirm button. It dismisses the dialog, then either opens the
 * already-saved file or starts a download whose progress display depends on updateMode.
 */
package oms.mmc.version.update;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class UpdateClickListener implements View.OnClickListener {
    final UpdateManager manager;
    final Context context;

    UpdateClickListener(UpdateManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        manager.updateDialog.dismiss();
        // Mode 1 or a forced install opens saveDir/fileName at once, so that file must already
        // exist.
        if (manager.updateMode == 1 | manager.forceInstall) {
            manager.installApk(context, new File(manager.saveDir, manager.fileName));
        } else {
            if (manager.updateMode == 2) {
                manager.showProgressDialog(context);
            } else {
                // Mode 0 and any other value show a notification and a toast before the download
                // starts.
                manager.showNotification(context);
                Toast.makeText(context, context.getString(R.string.update_zhengzaixiazai), Toast.LENGTH_LONG).show();
            }
            manager.startDownload(context);
        }

    }
}
