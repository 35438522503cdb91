/*
 * Posted by checkUpdateDelayed, this task later runs checkUpdate with delayed true, so the check
 * opens no progress dialog and its callback stays silent.
 */
package oms.mmc.version.update;

import android.content.Context;

class DelayedCheckTask implements Runnable {
    final UpdateManager2 manager;
    final Context context;
    final String appId;
    final boolean forceCheck;
    DelayedCheckTask(UpdateManager2 manager, Context context, String appId, boolean forceCheck) {
        this.manager = manager;
        this.context = context;
        this.appId = appId;
        this.forceCheck = forceCheck;
    }

    @Override
    public void run() {
        manager.checkUpdate(context, appId, forceCheck, true);
    }
}
