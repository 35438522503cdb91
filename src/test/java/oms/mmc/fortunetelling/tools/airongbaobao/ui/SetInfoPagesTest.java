/*
 * Robolectric tests of SetInfoActivity's other rows. Signed in, the rating, terms and about rows
 * each start an intent whose target and address are checked, and the update row opens an
 * UpdateDialog filled from the server. Logged out, the login row opens LoginActivity. webUrl
 * asserts the ArWebActivity target and returns the address from the ArWebParams extra.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;
import oms.mmc.fortunetelling.tools.airongbaobao.model.ArWebParams;
import oms.mmc.version.update.UpdateDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 23: the settings screen's rows (its logout is in SetInfoActivityTest). */
public class SetInfoPagesTest extends AppTestBase {

    /** Signed in: rate, terms and about open their pages, the version shows, the update check asks the server. */
    @Test
    public void settingsOpenPagesAndCheckForUpdate() throws Exception {
        signedIn("13500000201", "pass0201");
        SetInfoActivity a = start(SetInfoActivity.class, new Intent());
        assertEquals("退出登录", text(a, R.id.arbb_Login_Tv));
        // Expects the version text 当前版本： followed by 1.0.
        assertEquals("当前版本：1.0", text(a, R.id.arbb_AppCode));

        click(a, R.id.arbb_AppGrade);
        Intent rate = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rating opens a market view for this app's own package name.
        assertEquals("market://details?id=" + a.getPackageName(), rate.getDataString());
        click(a, R.id.arbb_Server_Info);
        assertEquals("https://m.tools-site.example/bundles/webappbundle/index.html#provision", webUrl(nextStarted(a)));
        click(a, R.id.arbb_About_Us);
        assertEquals("https://m.tools-site.example/bundles/webappbundle/index.html#aboutUs", webUrl(nextStarted(a)));

        click(a, R.id.arbb_Exam_Version);
        // The update check waits on the server, so the test waits until the latest dialog is an
        // UpdateDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, 5000);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // Only a non-empty message is required, not any particular wording.
        assertFalse(((TextView) update.findViewById(R.id.tv_update_message)).getText().toString().isEmpty());
    }

    /** Logged out, the last row reads 登录/注册 and opens the login screen with its register tab. */
    @Test
    public void loggedOutRowOpensLogin() throws Exception {
        SetInfoActivity a = start(SetInfoActivity.class, new Intent());
        assertEquals("登录/注册", text(a, R.id.arbb_Login_Tv));
        click(a, R.id.arbb_Login);
        Intent login = nextStarted(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // getBooleanExtra falls back to true, so this check fails if haveaccsign is missing; false
        // opens the register tab.
        assertFalse(login.getBooleanExtra("haveaccsign", true));
    }

    private static String webUrl(Intent intent) {
        // Fails the test if the intent targets anything other than ArWebActivity, before the extra
        // is read.
        assertEquals(ArWebActivity.class.getName(), intent.getComponent().getClassName());
        return ((ArWebParams) intent.getParcelableExtra("webintent")).getUrl();
    }

    private static String text(SetInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
