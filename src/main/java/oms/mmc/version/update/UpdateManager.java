/*
 * Configures and runs an app update flow kept in one shared instance. Setters store the URL, file
 * name, texts and mode. showUpdateDialog presents the prompt, and its listeners either open a
 * saved file or call startDownload. Package-private fields such as updateDialog, progressDialog
 * and the notification objects are read and dismissed by the listener classes, so each must be
 * created before its callbacks fire.
 */
package oms.mmc.version.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.NotificationCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateManager {

    public static UpdateManager instance;
    /**
     * Downloads are saved as saveDir/fileName inside the Download folder of external storage.
     */
    String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/";
    /**
     * Mode 0 tracks the download in a notification. Mode 2 tracks it in a progress dialog, and its
     * prompt has no close icon. Mode 1 expects the file to exist when the prompt is confirmed.
     */
    int    updateMode     = 0;
    /**
     * A value of 0, like a forced install, selects update_lijianzhuang as the confirm text; other
     * values select update_lijigengxin.
     */
    private int buttonStyle = 1;
    private String downloadUrl = "";
    private String message     = "";
    private String title       = "";
    String      fileName = "";
    String      versionName   = "";
    boolean forceInstall = false;
    UpdateDialog updateDialog;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        if (UpdateManager.instance == null) {
            UpdateManager.instance = new UpdateManager();
        }
        return UpdateManager.instance;
    }

    /**
     * Opens the file with ACTION_VIEW and the Android package MIME type; FLAG_ACTIVITY_NEW_TASK
     * lets a non-Activity context start it.
     */
    final void installApk(Context context, File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //  执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //  执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    ProgressDialog progressDialog;

    void showProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getString(R.string.update_zhengzaixiazai));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//样式（水平进度条）
        // The progress dialog's only button ends the whole process through ExitClickListener
        // rather than stopping the download.
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.update_quxiao), new ExitClickListener(this)); //设置确定按钮
        progressDialog.show();
    }

    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;

    void showNotification(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setSmallIcon(R.drawable.icon_update);
        notificationBuilder.setContentTitle(context.getString(R.string.update_banbengengxin));
        notificationBuilder.setContentText(context.getString(R.string.update_zhengzaixiazai));
        notificationBuilder.setProgress(100, 0, false);
        // The empty placeholder Intent is replaced by the install intent in onSuccess.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);
        Notification n = notificationBuilder.build();
        // Assigning flags after build() replaces any flags the builder set, so this first
        // notification is cleared when tapped.
        n.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(10086, n);
    }

    public UpdateManager setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
        return this;
    }

    public UpdateManager setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public UpdateManager setForceInstall(boolean forceInstall) {
        this.forceInstall = forceInstall;
        return this;
    }

    public void showUpdateDialog(Context context) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Records the day the prompt was shown, in yyyy-MM-dd form, under SP_DATE before building
        // the dialog.
        PrefsUtil.putPref(context, "SP_DATE", sdf.format(new Date()));
        // The | operator evaluates both operands, and mode 1 counts as a forced install here.
        boolean forceInstall = updateMode == 1 | this.forceInstall;
        String confirmText = buttonStyle == 0 | forceInstall ? context.getString(R.string.update_lijianzhuang) : context.getString(R.string.update_lijigengxin);
        // Mode 2 makes the dialog non-cancelable: no close icon, and back ends the process.
        boolean cancelable = updateMode != 2;
        // Icon, background and text color come from UpdateManager2's getters; a 0 from any of them
        // keeps the layout default.
        updateDialog = new UpdateDialog.Builder(context).setTitle(title).setConfirmText
                (confirmText).setIconRes(UpdateManager2.getInstance().getDialogIconRes()).setBackgroundRes(UpdateManager2.getInstance().getDialogBackgroundRes()).setTextColor(UpdateManager2.getInstance().getDialogTextColor()).setMessage(message).setCancelable(cancelable).setConfirmListener(new UpdateClickListener(this, context)).setCloseListener(new DismissClickListener(this, context)).create();
        updateDialog.show();
    }


    public UpdateManager setButtonStyle(int buttonStyle) {
        this.buttonStyle = buttonStyle;
        return this;
    }

    public UpdateManager setMessage(String message) {
        this.message = message;
        return this;
    }

    public UpdateManager setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public UpdateManager setTitle(String title) {
        this.title = title;
        return this;
    }

    public UpdateManager setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    /**
     * Set true by startDownload and reset by UpdateDownloadListener on success or failure.
     */
    boolean downloading = false;

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * When updateMode is 0 or 2, call showNotification or showProgressDialog first, because the
     * listener's progress callbacks use those objects.
     */
    public void startDownload(Context context) {
        downloading = true;
        UpdateDownloader.getInstance().download(downloadUrl, saveDir, fileName, new UpdateDownloadListener(this, context));
    }
}
