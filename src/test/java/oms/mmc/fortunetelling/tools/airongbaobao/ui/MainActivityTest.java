/*
 * Robolectric tests of MainActivity: tab switching, the redirect to the profile entry when no baby
 * is current, the refresh broadcast, and the two chained guides. FragmentFactory keeps the tabs
 * statically, so freshTabs releases them before each test. Babies are made with
 * FitAnalyActivityTest.addBaby and edited through BabyDataManager. shown reads the current tab as
 * whatever fragment occupies arbb_Contain, and each tab's selected state is read from its radio
 * view.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;
import oms.mmc.fortunetelling.tools.airongbaobao.database.BabyData;
import oms.mmc.fortunetelling.tools.airongbaobao.fragment.FragmentFactory;
import oms.mmc.fortunetelling.tools.airongbaobao.fragment.FindFragment;
import oms.mmc.fortunetelling.tools.airongbaobao.fragment.HomeFragment;
import oms.mmc.fortunetelling.tools.airongbaobao.fragment.MeFragment;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.AppPrefs;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.lib_highlight.HighLightView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

    /** The tabs are cached statically until Main's onDestroy, which tests do not reach. */
    @Before
    public void freshTabs() {
        FragmentFactory.releaseAll();
    }

    /** Job 6: Main shows the Home tab with the current baby; Discover and Me replace it. */
    @Test
    public void tabsShowHomeDiscoverAndMe() throws Exception {
        // A current baby is set before Main starts; without one Main redirects to the profile
        // entry, as the second test shows.
        BabyDataManager.setCurrentBabyId(FitAnalyActivityTest.addBaby("i6-main-1"));
        MainActivity m = start(MainActivity.class, new Intent());
        // Gives Main's queued work time to finish before the Home tab is inspected.
        run(100);
        assertTrue(shown(m) instanceof HomeFragment);
        assertEquals("小禾", ((TextView) m.findViewById(R.id.arbb_BabyName_HomeTv)).getText().toString());
        // Clicks go to the arbb_*_Rt views, while selection is read from the matching arbb_*_Rbtn
        // views.
        assertTrue(m.findViewById(R.id.arbb_home_Rbtn).isSelected());

        // Each tab click replaces the fragment in arbb_Contain, and only the clicked tab stays
        // selected.
        click(m, R.id.arbb_find_Rt);
        assertTrue(shown(m) instanceof FindFragment);
        assertTrue(m.findViewById(R.id.arbb_find_Rbtn).isSelected());
        assertFalse(m.findViewById(R.id.arbb_home_Rbtn).isSelected());
        click(m, R.id.arbb_me_Rt);
        assertTrue(shown(m) instanceof MeFragment);
        click(m, R.id.arbb_home_Rt);
        assertTrue(shown(m) instanceof HomeFragment);
    }

    /** Without a current baby Main opens the profile entry (edit type); a refresh broadcast shows the
     *  baby chosen since; the Home guide leads to the Discover guide, and both go on 我知道了. */
    @Test
    public void noBabyOpensEntryRefreshBroadcastAndGuides() throws Exception {
        // No current baby is set here, so Main redirects as soon as it starts.
        MainActivity m = start(MainActivity.class, new Intent());
        Intent entry = nextStarted(m);
        assertEquals(FillInfoActivity.class.getName(), entry.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing fillinfotype extra would fail this check.
        assertEquals(1, entry.getIntExtra("fillinfotype", 0));

        // The baby is renamed after it is stored, so 小满 on Home can only come from a fresh read,
        // not from addBaby's 小禾.
        BabyData baby = BabyDataManager.getBaby(FitAnalyActivityTest.addBaby("i6-main-2"));
        baby.setName("小满");
        BabyDataManager.updateBaby(baby);
        BabyDataManager.setCurrentBabyId("i6-main-2");
        // Both the refresh flag and the broadcast are set before Home is checked; the action
        // string must match the one Main listens for.
        AppPrefs.setRefreshHome(m, true);
        m.sendBroadcast(new Intent("oms.mmc.arbb.broadcast.hacc.refresh"));
        run(100);
        assertTrue(shown(m) instanceof HomeFragment);
        assertEquals("小满", ((TextView) m.findViewById(R.id.arbb_BabyName_HomeTv)).getText().toString());

        // Both guides are HighLightView children of the content frame. highlight returns the first
        // one it finds, so the Discover guide is told apart from the Home guide by identity.
        ViewGroup content = (ViewGroup) m.findViewById(android.R.id.content);
        View homeGuide = highlight(content);
        assertNotNull(homeGuide);
        content.getChildAt(content.getChildCount() - 1).performClick();   // 我知道了
        View findGuide = highlight(content);
        assertNotNull(findGuide);
        assertNotSame(homeGuide, findGuide);
        // The shared guide flag is already saved by the time the Discover guide shows.
        assertTrue(AppPrefs.isGuideShown(RuntimeEnvironment.getApplication()));
        // The second dismiss removes the last guide, leaving no HighLightView in the frame.
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertNull(highlight(content));
    }

    private static View highlight(ViewGroup content) {
        // Same direct-child search as FitAnalyActivityTest.child, fixed to HighLightView.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof HighLightView) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    private static Fragment shown(MainActivity m) {
        // Returns the fragment now in the tab container, or null if none is attached yet.
        return m.getSupportFragmentManager().findFragmentById(R.id.arbb_Contain);
    }
}
