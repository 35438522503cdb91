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
import org.robolectric.annotation.GraphicsMode;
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

/** Real image decoding: the launch ad and popup show only once their picture is cached. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareManagerTest extends AppTestBase {

    private static final String BASE = "http://127.0.0.1:18765/";

    @Before
    public void freshTabs() {
        FragmentFactory.releaseAll();
    }

    /** Job 26: Main shows the popup from share/info?type=2 and its tap opens its page; the launch
     *  ad fetched meanwhile shows full screen when Main starts again, and its tap opens its page. */
    @Test
    public void popupThenLaunchAdShowFromTheirData() throws Exception {
        MainActivity m = start(MainActivity.class, new Intent());
        waitFor(() -> popup() != null, 10000);
        Dialog popup = popup();
        TextView title = (TextView) popup.findViewById(R.id.velviria_share_title);
        assertEquals("宝宝成长档案", title.getText().toString());
        ImageView image = (ImageView) popup.findViewById(R.id.velviria_share_image);
        waitFor(() -> image.getDrawable() != null, 5000);
        title.performClick();
        assertFalse(popup.isShowing());
        assertEquals(BASE + "page/popup-ad", startedOf(m, MainActivity.class).getStringExtra("pushurl"));

        waitFor(() -> new ImageCache(m).hasBitmap(BASE + "img/launch-ad.png"), 5000);
        MainActivity again = start(MainActivity.class, new Intent());
        Intent ad = startedOf(again, LaunchActivity.class);
        assertEquals(BASE + "img/launch-ad.png", ad.getStringExtra("img_url"));
        assertEquals(3, ad.getIntExtra("show_time", 0));
        LaunchActivity launch = start(LaunchActivity.class, ad);
        ImageView picture = (ImageView) launch.findViewById(R.id.velviria_launch_image);
        waitFor(() -> picture.getDrawable() != null, 5000);
        picture.performClick();
        assertTrue(launch.isFinishing());
        assertEquals(BASE + "page/launch-ad", startedOf(launch, MainActivity.class).getStringExtra("pushurl"));
    }

    /** The popup shows once only, its × opens nothing; the launch ad closes itself after its time. */
    @Test
    public void popupOnceCloseAndLaunchAdTimesOut() throws Exception {
        MainActivity m = start(MainActivity.class, new Intent());
        waitFor(() -> popup() != null, 10000);
        popup().findViewById(R.id.velviria_share_close).performClick();
        assertNull(popup());
        assertNull(startedOf(m, MainActivity.class, false));

        waitFor(() -> new ImageCache(m).hasBitmap(BASE + "img/launch-ad.png"), 5000);
        MainActivity again = start(MainActivity.class, new Intent());
        run(1500);
        assertNull(popup());
        LaunchActivity launch = start(LaunchActivity.class, startedOf(again, LaunchActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(launch.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(launch.isFinishing());
        assertNull(startedOf(launch, MainActivity.class, false));
    }

    private static Dialog popup() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ShareDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    private static Intent startedOf(android.app.Activity a, Class<?> cls) {
        return startedOf(a, cls, true);
    }

    private static Intent startedOf(android.app.Activity a, Class<?> cls, boolean needed) {
        for (Intent i; (i = nextStarted(a)) != null; ) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        if (needed) {
            throw new AssertionError("nothing started " + cls.getName());
        }
        return null;
    }
}
