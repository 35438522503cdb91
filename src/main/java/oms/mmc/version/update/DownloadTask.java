/*
 * Runs on the worker thread that downloadApk starts. It copies the manager's parsed update fields
 * into the UpdateManager singleton, then posts InstallTask to the UI thread.
 */
package oms.mmc.version.update;

import android.app.Activity;
import android.content.Context;

class DownloadTask implements Runnable {
    final UpdateManager2 manager;
    final String apkName;
    final String savePath;
    final Context context;
    final boolean silent;
    DownloadTask(UpdateManager2 manager, String apkName, String savePath, Context context, boolean silent) {
        this.manager = manager;
        this.apkName = apkName;
        this.savePath = savePath;
        this.context = context;
        this.silent = silent;
    }

    @Override
    public void run() {
        // Force-install follows whether savePath+apkName already exists. The later runOnUiThread
        // cast needs context to be an Activity.
        UpdateManager.getInstance()
                .setUpdateMode(manager.guideType)
                .setButtonStyle(manager.isMyself)
                .setDownloadUrl(manager.appUrl)
                .setTitle(manager.appTitle)
                .setMessage(manager.appContent)
                .setVersionName(manager.appVersion)
                .setFileName(apkName)
                .setForceInstall(ApkUtils.isApkDownloaded(savePath+apkName));
        ((Activity)context).runOnUiThread(new InstallTask(this));

    }
}
