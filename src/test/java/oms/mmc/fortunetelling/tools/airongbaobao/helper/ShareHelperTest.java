/*
 * Follows the share entry on the Me tab to the platform list dialog, and from it to the system
 * share chooser. openShareList clears recorded dialogs before each tap, so the dialog it returns
 * is the one that tap opened. Choosing a platform item closes the list without starting an
 * activity, while the 更多 item starts a chooser that wraps an image send.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.helper;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;
import oms.mmc.fortunetelling.tools.airongbaobao.fragment.FragmentFactory;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareHelperTest extends AppTestBase {

    /** Job 27: 推荐给好友 goes through ShareSdkUtil and OneKeyShareHelper to the share SDK's platform
     *  list; a platform takes the share, 更多 hands the app's picture, name and text to the system share. */
    @Test
    public void shareAppReachesShareSdkAndSystemShare() throws Exception {
        // The tab fragments are cached statically, so they are released to build them for this
        // activity.
        FragmentFactory.releaseAll();
        MainActivity m = start(MainActivity.class, new Intent());
        click(m, R.id.arbb_me_Rt);
        // Activities started by Main on its own are cleared, so nextStarted returns only what
        // sharing launches.
        shadowOf(m).clearNextStartedActivities();

        AlertDialog platforms = openShareList(m);
        shadowOf(platforms).clickOnItem(1);                      // 微信
        // After running queued work the list is closed and nothing was started, because the
        // platform takes the share itself.
        run(100);
        assertFalse(platforms.isShowing());
        assertNull(nextStarted(m));

        platforms = openShareList(m);
        assertEquals("更多", shadowOf(platforms).getItems()[3].toString());
        // Item 3, 更多, hands off to the system: a chooser whose EXTRA_INTENT is an ACTION_SEND of
        // an image with the app name as subject and text.
        shadowOf(platforms).clickOnItem(3);
        Intent chooser = nextStarted(m);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("宝宝健康", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("宝宝健康", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/*", send.getType());
        // The stream URI points to a picture file written for the share, and it must not be empty.
        File picture = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(picture.length() > 0);
        // Choosing 更多 also sets shareSDK_isMore to true in the velviria_share preferences.
        assertTrue(m.getSharedPreferences("velviria_share", 0).getBoolean("shareSDK_isMore", false));
    }

    private static AlertDialog openShareList(MainActivity m) throws Exception {
        // Resetting first makes getLatestAlertDialog null until this tap shows a dialog, so the
        // wait below cannot match an older one.
        ShadowAlertDialog.reset();
        m.findViewById(R.id.arbb_Friend_Sv).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
