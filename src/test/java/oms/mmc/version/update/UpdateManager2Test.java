/*
 * Tests the update flow against the local server at PACKAGE's host: the check started from
 * MainActivity and from SetInfoActivity's version entry, the dialog and download that follow, and
 * UpdateDownloader on its own. Each test begins with the manager singletons cleared. It then
 * advances Robolectric's main looper past the check's delay and polls with waitFor until a dialog,
 * a notification or a listener result appears. checkRules sets the SP_DATE, SP_CLOSE_TIME and
 * SP_VERSION prefs step by step, and each step relies on the state the previous one left.
 */
package oms.mmc.version.update;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.time.Duration;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;
import oms.mmc.fortunetelling.tools.airongbaobao.fragment.FragmentFactory;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.MainActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.SetInfoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateManager2Test extends AppTestBase {

    /**
     * The package the server offers; its Content-Length is compared with the size of the saved
     * file.
     */
    private static final String PACKAGE = "http://127.0.0.1:18765/app/download/baby-health-1.1.0.apk";

    /** The managers are process singletons (their folders and dialogs belong to an earlier test's app). */
    @Before
    public void freshManagers() {
        UpdateManager2.instance = null;
        UpdateManager.instance = null;
        FragmentFactory.releaseAll();
    }

    /** Job 24: Main checks for an update with the server, shows the dialog; 立即更新 downloads the
     *  package with its progress in a notification and fires the install intent for the file. */
    @Test
    public void mainChecksShowsDialogDownloadsAndInstalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity m = start(MainActivity.class, new Intent());
        // idleFor moves the paused main looper's clock ahead 5 s so the delayed check is posted;
        // waitFor then allows up to 5000 ms for the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the check waits 1-5 s
        waitFor(() -> updateDialog() != null, 5000);
        Dialog d = updateDialog();
        assertEquals("宝宝健康", text(d, R.id.tv_update_title));
        assertTrue(text(d, R.id.tv_update_message).startsWith("1. 新增节气养护提醒；\n2."));
        assertEquals("立即更新", text(d, R.id.tv_update_update));

        d.findViewById(R.id.tv_update_update).performClick();
        assertFalse(d.isShowing());
        assertEquals("正在下载新版本…", ShadowToast.getTextOfLatestToast());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // All must hold at once: the downloader is idle, notification 10086 exists, and its title
        // reads 下载完成.
        waitFor(() -> !UpdateManager.getInstance().isDownloading() && shadowOf(nm).getNotification(10086) != null
                && "下载完成".equals(String.valueOf(shadowOf(nm).getNotification(10086).extras
                        .getCharSequence(Notification.EXTRA_TITLE))), 5000);
        // Filtering by ACTION_VIEW picks the install intent out of anything else the activity
        // started.
        Intent install = nextStarted(m, Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/宝宝健康1.1.0.apk");
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        // A second connection is opened only to read Content-Length; equal sizes show the whole
        // package was written.
        assertEquals(new URL(PACKAGE).openConnection().getContentLengthLong(), apk.length());
        Notification n = shadowOf(nm).getNotification(10086);
        assertEquals(100, n.extras.getInt(Notification.EXTRA_PROGRESS));
    }

    /** The rules of the checks: checked once a day on Main; after 3 closes of one version Main no
     *  longer offers it, Settings still does; a check while downloading only says so. */
    @Test
    public void checkRules() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // SP_DATE holds today's date as yyyy-MM-dd, so Main makes no check; the asserts below show
        // no dialog and SP_HAVE_UPDARE still false.
        PrefsUtil.putPref(app, "SP_DATE", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        start(MainActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        run(300);
        assertNull(updateDialog());
        assertFalse((Boolean) PrefsUtil.getPref(app, "SP_HAVE_UPDARE", false)); // not even asked

        // An empty SP_DATE lets Main check again, but three closes of version 1.1.0 mean it only
        // records SP_HAVE_UPDARE and shows no dialog.
        PrefsUtil.putPref(app, "SP_DATE", "");
        PrefsUtil.putPref(app, "SP_CLOSE_TIME", 3);
        PrefsUtil.putPref(app, "SP_VERSION", "1.1.0");
        start(MainActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor(() -> (Boolean) PrefsUtil.getPref(app, "SP_HAVE_UPDARE", false), 5000);
        // The extra run gives a dialog that would be shown time to appear before asserting there
        // is none.
        run(300);
        assertNull(updateDialog());

        SetInfoActivity s = start(SetInfoActivity.class, new Intent());
        // The version entry in settings still checks and shows the dialog even though 1.1.0 has
        // been closed three times.
        s.findViewById(airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R.id.arbb_Exam_Version).performClick();
        waitFor(() -> updateDialog() != null, 5000);
        Dialog d = updateDialog();
        d.findViewById(R.id.iv_update_close).performClick();
        assertFalse(d.isShowing());
        // Closing with the close icon raises the count from 3 to 4.
        assertEquals(4, PrefsUtil.getPref(app, "SP_CLOSE_TIME", 0));

        s.findViewById(airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R.id.arbb_Exam_Version).performClick();
        waitFor(() -> updateDialog() != null, 5000);
        updateDialog().findViewById(R.id.tv_update_update).performClick();
        // The counts are taken after the download has started, so the next click can be measured
        // against them.
        int dialogs = ShadowDialog.getShownDialogs().size();
        int toasts = ShadowToast.shownToastCount();
        s.findViewById(airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R.id.arbb_Exam_Version).performClick();
        // While downloading, a click adds exactly one toast and no dialog.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("正在下载新版本…", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size()); // no check was made
        // Waiting for the download to end keeps it from running on into the next test.
        waitFor(() -> !UpdateManager.getInstance().isDownloading(), 5000);
    }

    /** A package the server doesn't have (an error status) is a failed download: no file, no install. */
    @Test
    public void missingPackageFailsTheDownload() throws Exception {
        // A one-element array lets the anonymous listener store the outcome; it stays null until a
        // callback arrives.
        final String[] result = {null};
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // none.apk is not served, so the server answers with an error status and the listener must
        // report failure with no file left in the cache dir.
        UpdateDownloader.getInstance().download("http://127.0.0.1:18765/app/download/none.apk", dir.getPath(), "none.apk",
                new UpdateDownloader.DownloadListener() {
                    @Override public void onSuccess() { result[0] = "success"; }
                    @Override public void onProgress(int currentLength) { }
                    @Override public void onFailure() { result[0] = "failure"; }
                });
        waitFor(() -> result[0] != null, 5000);
        assertEquals("failure", result[0]);
        assertFalse(new File(dir, "none.apk").exists());
    }

    /**
     * Returns the first UpdateDialog that is still showing, since earlier ones may have been
     * dismissed; null when none is.
     */
    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof UpdateDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /**
     * Assumes the view with this id is a TextView; any other view type throws ClassCastException.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
