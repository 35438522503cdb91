package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;
import oms.mmc.fortunetelling.tools.airongbaobao.database.BabyData;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.model.ArWebParams;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.ArWebActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.FitAnalyActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.MainActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.widget.ArbbAdView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTestBase {

    /** The tabs are cached statically until Main's onDestroy, which tests do not reach. */
    @Before
    public void freshTabs() {
        FragmentFactory.releaseAll();
    }

    /** Job 7: the Home tab shows the server's ads in its banner; tapping one opens its page in the
     *  in-app browser; the analysis entries open that page of the current baby's analysis. */
    @Test
    public void adBannerOpensItsPageAndEntriesOpenTheAnalysis() throws Exception {
        BabyData baby = new BabyData();
        baby.setBabyId("i6-home-1");
        baby.setName("小禾");
        baby.setBirth("2024-06-01");
        baby.setTime("8");
        BabyDataManager.insertBaby(baby);
        BabyDataManager.setCurrentBabyId("i6-home-1");
        MainActivity m = start(MainActivity.class, new Intent());
        run(100);
        final HomeFragment home = (HomeFragment) m.getSupportFragmentManager().findFragmentById(R.id.arbb_Contain);
        assertEquals("2024-06-01 8点", ((TextView) m.findViewById(R.id.arbb_Birth_HomeTv)).getText().toString());
        waitFor(() -> home.adList.size() == 2, 5000);
        ViewPager banner = (ViewPager) ((ArbbAdView) m.findViewById(R.id.arbb_Ad_Home)).getChildAt(0);
        assertEquals(2 * 20, banner.getAdapter().getCount());
        while (nextStarted(m) != null) {
            // drop what Main opened by itself
        }

        tap(banner);
        Intent web = nextStarted(m);
        assertEquals(ArWebActivity.class.getName(), web.getComponent().getClassName());
        String url = ((ArWebParams) web.getParcelableExtra("webintent")).getUrl();
        assertEquals(home.adList.get(banner.getCurrentItem() % 2).getLink(), url);
        assertTrue(url, url.endsWith("page/home-ad-" + (banner.getCurrentItem() % 2 + 1)));

        click(m, R.id.arbb_Fit2_HomeTv);
        Intent fit = nextStarted(m);
        assertEquals(FitAnalyActivity.class.getName(), fit.getComponent().getClassName());
        assertEquals(2, fit.getIntExtra("openfitsign", 0));
        assertEquals("i6-home-1", fit.getStringExtra("fitanalysign"));

        // The banner keeps turning every 4 s: from its last page it goes on from the middle.
        for (int i = 0; i < 3 * banner.getAdapter().getCount(); i++) {
            int page = banner.getCurrentItem();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals((page + 1) % 2, banner.getCurrentItem() % 2);
            assertTrue(banner.getCurrentItem() < banner.getAdapter().getCount());
        }
    }

    /** A finger down and up on the view, as a tap. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
