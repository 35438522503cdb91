/*
 * This is the last UI-thread step after DownloadTask: it closes a user-started check's dialog,
 * then starts the download directly (guideType 1, no file yet) or shows the update dialog.
 */
package oms.mmc.version.update;

class InstallTask implements Runnable {
    final DownloadTask downloadTask;
    InstallTask(DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public void run() {
        if(!downloadTask.silent){
            downloadTask.manager.progressDialog.dismiss();
        }
        if(downloadTask.manager.guideType==1&&!ApkUtils.isApkDownloaded(downloadTask.savePath+downloadTask.apkName)){
            UpdateManager.getInstance().startDownload(downloadTask.context);
        }else{
            UpdateManager.getInstance().showUpdateDialog(downloadTask.context);
        }
    }
}
