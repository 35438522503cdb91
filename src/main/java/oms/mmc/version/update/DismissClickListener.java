/*
 * Handles the update dialog's close button: dismisses the dialog, then counts in shared
 * preferences how many times the prompt was closed for the current version name.
 */
package oms.mmc.version.update;

import android.content.Context;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final UpdateManager manager;
    final Context context;

    DismissClickListener(UpdateManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        manager.updateDialog.dismiss();
        int closeTime = (int) PrefsUtil.getPref(context, "SP_CLOSE_TIME", 0);
        String version = (String) PrefsUtil.getPref(context, "SP_VERSION", "");
        // For the same version as last stored, the count goes up, so 2 becomes 3. A new version
        // restarts the count at 1 and stores that version.
        if (version.equals(manager.versionName)) {
            PrefsUtil.putPref(context, "SP_CLOSE_TIME", closeTime + 1);
        } else {
            PrefsUtil.putPref(context, "SP_CLOSE_TIME", 1);
            PrefsUtil.putPref(context, "SP_VERSION", manager.versionName);
        }
    }
}
