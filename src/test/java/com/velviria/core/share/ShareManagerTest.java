/*
 * Robolectric tests of the popup and the launch ad, run against the loopback test server with
 * DeviceBitmapFactory, so a picture missing from the cache really is missing. The first test shows
 * the popup on the first MainActivity start and checks that a tap on its title closes it and opens
 * its page. It then waits until the launch ad's picture is in ImageCache, starts Main again, and
 * follows the LaunchActivity intent to its own page. The second test closes the popup with its
 * close button, checks that the popup does not come back on the next start, and times the launch
 * ad's self-close against its show_time. popup() finds the popup among the dialogs Robolectric has
 * recorded as shown.
 */
package com.velviria.core.share;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.core.share.image.ImageCache;
import com.velviria.core.share.ui.LaunchActivity;
import com.velviria.core.share.ui.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;
import oms.mmc.fortunetelling.tools.airongbaobao.fragment.FragmentFactory;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch ad and popup show only once their picture is cached: a cache that can miss. */
@Config(shadows = AppTestBase.DeviceBitmapFactory.class)
public class ShareManagerTest extends AppTestBase {

    /**
     * The loopback address AppTestBase makes sure the server listens on before each test.
     */
    private static final String BASE = "http://127.0.0.1:18765/";

    @Before
    public void freshTabs() {
        // Tab fragments are kept in a static cache; releasing them stops each test from reusing
        // fragments tied to an earlier test's activity.
        FragmentFactory.releaseAll();
    }

    /** Job 26: Main shows the popup from share/info?type=2 and its tap opens its page; the launch
     *  ad fetched meanwhile shows full screen when Main starts again, and its tap opens its page. */
    @Test
    public void popupThenLaunchAdShowFromTheirData() throws Exception {
        MainActivity m = start(MainActivity.class, new Intent());
        // The popup only appears after the app's request to the server comes back, so the looper
        // is run for up to 10 s.
        waitFor(() -> popup() != null, 10000);
        Dialog popup = popup();
        TextView title = (TextView) popup.findViewById(R.id.velviria_share_title);
        assertEquals("宝宝成长档案", title.getText().toString());
        ImageView image = (ImageView) popup.findViewById(R.id.velviria_share_image);
        // The picture is loaded separately from the title. Waiting for it makes sure the popup has
        // its picture from the server before the tap.
        waitFor(() -> image.getDrawable() != null, 5000);
        title.performClick();
        assertFalse(popup.isShowing());
        // nextStarted skips any other started intents until it finds one for MainActivity, then
        // reads its pushurl extra.
        assertEquals(BASE + "page/popup-ad", nextStarted(m, MainActivity.class.getName()).getStringExtra("pushurl"));

        // The launch ad is only offered once its picture is cached. Without this wait, the second
        // start might not launch LaunchActivity.
        waitFor(() -> new ImageCache(m).hasBitmap(BASE + "img/launch-ad.png"), 5000);
        MainActivity again = start(MainActivity.class, new Intent());
        Intent ad = nextStarted(again, LaunchActivity.class.getName());
        assertEquals(BASE + "img/launch-ad.png", ad.getStringExtra("img_url"));
        // show_time is 3, so the second test expects the ad still open at 2900 ms and closed 200
        // ms later.
        assertEquals(3, ad.getIntExtra("show_time", 0));
        LaunchActivity launch = start(LaunchActivity.class, ad);
        ImageView picture = (ImageView) launch.findViewById(R.id.velviria_launch_image);
        waitFor(() -> picture.getDrawable() != null, 5000);
        // A tap on the picture both finishes the ad and opens Main with the ad's page as pushurl.
        picture.performClick();
        assertTrue(launch.isFinishing());
        assertEquals(BASE + "page/launch-ad", nextStarted(launch, MainActivity.class.getName()).getStringExtra("pushurl"));
    }

    /** The popup shows once only, its × opens nothing; the launch ad closes itself after its time. */
    @Test
    public void popupOnceCloseAndLaunchAdTimesOut() throws Exception {
        MainActivity m = start(MainActivity.class, new Intent());
        waitFor(() -> popup() != null, 10000);
        popup().findViewById(R.id.velviria_share_close).performClick();
        assertNull(popup());
        // The close button only dismisses the popup; no MainActivity intent follows it.
        assertNull(nextStarted(m, MainActivity.class.getName()));

        waitFor(() -> new ImageCache(m).hasBitmap(BASE + "img/launch-ad.png"), 5000);
        MainActivity again = start(MainActivity.class, new Intent());
        // Gives the second Main 1.5 s of real and looper time, long enough for a repeated popup to
        // appear if it were going to be shown.
        run(1500);
        assertNull(popup());
        LaunchActivity launch = start(LaunchActivity.class, nextStarted(again, LaunchActivity.class.getName()));
        // idleFor moves the looper's clock forward without sleeping. 2900 ms is just short of 3 s,
        // and the next 200 ms passes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(launch.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(launch.isFinishing());
        // When the ad times out it opens no page, unlike a tap.
        assertNull(nextStarted(launch, MainActivity.class.getName()));
    }

    /**
     * Dismissed dialogs can stay in the shown-dialogs list, so only a ShareDialog that is still
     * showing counts. Returns the first one found, or null.
     */
    private static Dialog popup() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ShareDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }
}
