/* Stand-in for the maker's utilities (oms.mmc.util.IntentUtils): opens URLs in other apps, downloads
 * an apk with the system DownloadManager, opens a store page. */
package oms.mmc.util;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

public class IntentUtils {

    private static final String TAG = "IntentUtils";

    /**
     * 用外部应用打开 url；chooser 为 true 时让用户选择应用。打开失败返回 false。
     */
    public static boolean openUrl(Context context, String url, boolean chooser) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (chooser) {
            intent = Intent.createChooser(intent, null);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no activity for " + url);
            return false;
        }
    }

    /**
     * 交给系统下载管理器下载 apk，保存到应用的下载目录。排队成功返回 true。
     */
    public static boolean downloadApk(Context context, String url) {
        try {
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (manager == null) {
                return false;
            }
            Uri uri = Uri.parse(url);
            String fileName = uri.getLastPathSegment();
            if (fileName == null || fileName.length() == 0) {
                fileName = "download.apk";
            }
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType("application/vnd.android.package-archive");
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
            manager.enqueue(request);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "download failed: " + url, e);
            return false;
        }
    }

    /**
     * 打开应用市场里 packageName 的页面；没有市场应用时用浏览器打开网页版。
     */
    public static void goToMarket(Context context, String packageName) {
        if (!openUrl(context, "market://details?id=" + packageName, false)) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName, false);
        }
    }
}
