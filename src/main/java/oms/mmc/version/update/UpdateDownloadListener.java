/*
 * Reacts on the main thread to download events for the manager, switching on updateMode. Mode 0
 * drives the notification, mode 2 drives the progress dialog, and mode 1 shows no progress. It
 * clears the manager's downloading flag on success or failure.
 */
package oms.mmc.version.update;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

class UpdateDownloadListener implements UpdateDownloader.DownloadListener {
    final UpdateManager manager;
    final Context context;

    UpdateDownloadListener(UpdateManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onSuccess() {
        if (manager.updateMode == 0) {
            manager.notificationBuilder.setContentTitle(context.getString(R.string.update_xiazaiwancheng));
            manager.notificationBuilder.setContentText(context.getString(R.string.update_dianjianzhuang));
            manager.notificationBuilder.setProgress(100, 100, false);
            Intent        intent        = new Intent();
            //  执行动作
            intent.setAction(Intent.ACTION_VIEW);
            //  执行的数据类型
            intent.setDataAndType(Uri.fromFile(new File(manager.saveDir, manager.fileName)), "application/vnd.android.package-archive");
            // Tapping the finished notification opens the saved file as an Android package
            // archive.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            manager.notificationBuilder.setContentIntent(pendingIntent);
            manager.notificationManager.notify(10086, manager.notificationBuilder.build());
        } else if (manager.updateMode == 2) {
            manager.progressDialog.setMessage(context.getString(R.string.update_xiazaiwancheng));
        }
        // In mode 1 the download ran without a progress display, so the update dialog now appears
        // and its confirm button installs the file. Every other mode launches the install view at
        // once.
        if (manager.updateMode == 1) {
            manager.showUpdateDialog(context);
        } else {
            manager.installApk(context, new File(manager.saveDir, manager.fileName));
        }
        manager.downloading = false;
    }

    @Override
    public void onProgress(final int currentLength) {
        if (manager.updateMode == 0) {
            // Only values divisible by 10 refresh the notification: 40 does, but 41 to 49 do not.
            if (currentLength % 10 == 0) {
                // Runs inline because onProgress already executes on the main handler.
                new NotificationProgressRunnable(this, currentLength).run();
            }
        } else if (manager.updateMode == 2) {
            manager.progressDialog.setProgress(currentLength);
        }
    }

    @Override
    public void onFailure() {
        // The notification gets no failure update; only mode 2's progress dialog is dismissed.
        manager.downloading = false;
        if (manager.updateMode == 2) {
            manager.progressDialog.dismiss();
        }
    }
}
