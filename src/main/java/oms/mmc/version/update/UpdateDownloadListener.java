package oms.mmc.version.update;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

class UpdateDownloadListener implements UpdateDownloader.DownloadListener {
    final UpdateManager outer;
    final Context context;

    UpdateDownloadListener(UpdateManager outer, Context context) {
        this.outer = outer;
        this.context = context;
    }

    @Override
    public void onSuccess() {
        if (outer.updateMode == 0) {
            outer.notificationBuilder.setContentTitle(context.getString(R.string.update_xiazaiwancheng));
            outer.notificationBuilder.setContentText(context.getString(R.string.update_dianjianzhuang));
            outer.notificationBuilder.setProgress(100, 100, false);
            Intent        intent        = new Intent();
            //  执行动作
            intent.setAction(Intent.ACTION_VIEW);
            //  执行的数据类型
            intent.setDataAndType(Uri.fromFile(new File(outer.saveDir, outer.fileName)), "application/vnd.android.package-archive");
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            outer.notificationBuilder.setContentIntent(pendingIntent);
            outer.notificationManager.notify(10086, outer.notificationBuilder.build());
        } else if (outer.updateMode == 2) {
            outer.progressDialog.setMessage(context.getString(R.string.update_xiazaiwancheng));
        }
        if (outer.updateMode == 1) {
            outer.showUpdateDialog(context);
        } else {
            outer.installApk(context, new File(outer.saveDir, outer.fileName));
        }
        outer.downloading = false;
    }

    @Override
    public void onProgress(final int currentLength) {
        if (outer.updateMode == 0) {
            if (currentLength % 10 == 0) {
                new NotificationProgressRunnable(this, currentLength).run();
            }
        } else if (outer.updateMode == 2) {
            outer.progressDialog.setProgress(currentLength);
        }
    }

    @Override
    public void onFailure() {
        outer.downloading = false;
        if (outer.updateMode == 2) {
            outer.progressDialog.dismiss();
        }
    }
}
