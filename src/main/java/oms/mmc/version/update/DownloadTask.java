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
        UpdateManager.getInstance()
                .setGuideType(manager.guideType)
                .setIsMyself(manager.isMyself)
                .setAppUrl(manager.appUrl)
                .setAppTitle(manager.appTitle)
                .setAppContent(manager.appContent)
                .setAppVersion(manager.appVersion)
                .setApkName(apkName)
                .setApkDownloaded(ApkUtils.isApkDownloaded(savePath+apkName));
        ((Activity)context).runOnUiThread(new InstallTask(this));

    }
}
