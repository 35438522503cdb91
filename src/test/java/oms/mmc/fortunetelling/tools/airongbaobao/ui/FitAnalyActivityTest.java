/*
 * Robolectric tests of FitAnalyActivity. Each test stores a baby with addBaby, opens the activity
 * for that id through open, and reads the pager's page views by fragment type through page and
 * text. ArFragmentFactory caches the page fragments statically, so freshPages clears that cache
 * before each test, and the guide test clears it again between its two visits. The tests cover, in
 * order: server-filled text on each of the three pages, one screenshot file followed by a share
 * dialog, and the guide and Main shortcut shown on the first visit only.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;
import oms.mmc.fortunetelling.tools.airongbaobao.database.BabyData;
import oms.mmc.fortunetelling.tools.airongbaobao.fragment.ArFragmentFactory;
import oms.mmc.fortunetelling.tools.airongbaobao.fragment.BbFitFragment;
import oms.mmc.fortunetelling.tools.airongbaobao.fragment.HealthAnalysisFragment;
import oms.mmc.fortunetelling.tools.airongbaobao.fragment.XtFitFragment;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.AppPrefs;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.lib_highlight.HighLightView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FitAnalyActivityTest extends AppTestBase {

    /**
     * Four space-separated pillars stored on the test baby; page 0's analysis is expected to begin
     * with 八字 followed by exactly this string, so editing it changes that expectation too.
     */
    private static final String RIGAN = "甲辰 己巳 丙申 壬辰"; // 2024-06-01 8点
    /**
     * Fragment classes in pager order; page(a, i) looks up index i here, so this order must match
     * the pager's tabs 0, 1 and 2.
     */
    private static final Class<?>[] PAGES = {XtFitFragment.class, HealthAnalysisFragment.class, BbFitFragment.class};

    /** The pages are cached statically until the activity's onDestroy, which tests do not reach. */
    @Before
    public void freshPages() {
        ArFragmentFactory.clearCache();
    }

    /** Job 4: the three pages load their analysis from the server for the baby (by its pillars). */
    @Test
    public void pagesShowTheBabysAnalysis() throws Exception {
        // open passes the id under fitanalysign, so the activity reads this stored baby back; the
        // title is expected to be the stored name followed by 的健康分析.
        final FitAnalyActivity a = open(addBaby("i6-fit-1"));
        assertNotNull(withText(a.getWindow().getDecorView(), "小禾的健康分析"));
        // Page 0 fills from a server reply, so the test waits for it. text returns an empty string
        // while the page has no view, which keeps the condition false instead of throwing.
        waitFor(() -> text(page(a, 0), R.id.arbb_HealthAnaly).startsWith("八字" + RIGAN + "，日主丙火"), 5000);
        assertEquals("小禾", text(page(a, 0), R.id.arbb_Name_Tv));

        // Each later page is made current before its text is awaited.
        a.viewPager.setCurrentItem(1);
        waitFor(() -> text(page(a, 1), R.id.arbb_YearTd_Tv).endsWith("年气候特点"), 5000);
        // The climate heading must start with the page's own year label, which ties the two fields
        // to the same year.
        assertTrue(text(page(a, 1), R.id.arbb_YearTd_Tv).startsWith(text(page(a, 1), R.id.arbb_Year_Tv)));

        a.viewPager.setCurrentItem(2);
        waitFor(() -> text(page(a, 2), R.id.arbb_QhResult).startsWith("立夏"), 5000);
        // The season analysis must name the hour branch that matches the baby's stored birth hour.
        assertTrue(text(page(a, 2), R.id.arbb_QhAnaly_Tv).contains("辰时"));
        // The season's picture, an absolute link, is shown.
        waitFor(() -> ((android.widget.ImageView) page(a, 2).findViewById(R.id.arbb_Riv)).getDrawable() != null, 5000);
    }

    /** Job 5: the share button shares the shown page only (broadcast → its fragment → ShareHelper →
     *  the share SDK's platform list). */
    @Test
    public void shareButtonSharesTheShownPage() throws Exception {
        final FitAnalyActivity a = open(addBaby("i6-fit-2"));
        waitFor(() -> text(page(a, 0), R.id.arbb_HealthAnaly).contains(RIGAN), 5000);
        // The expected screenshot folder is a share subfolder of the external cache when it
        // exists, otherwise of the internal cache.
        File dir = new File(a.getExternalCacheDir() != null ? a.getExternalCacheDir() : a.getCacheDir(), "share");
        withText(a.getWindow().getDecorView(), "分享").performClick();
        // the screenshot is saved off the main thread, then the list shows
        waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
        // Exactly one file named share_ plus digits plus .png must exist; a second screenshot
        // would fail the count. File.list returns null when the folder is missing, so this line
        // would throw rather than report a failed assertion.
        assertEquals(1, dir.list((d, name) -> name.matches("share_\\d+\\.png")).length);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The platform list is recognised by one entry's label somewhere in the dialog's view
        // tree.
        assertNotNull(withText(dialog.getWindow().getDecorView(), "微信"));
    }

    /** First-run rules: the highlight guide stays until 我知道了; the first Back opens Main once, later
     *  ones only close the page. */
    @Test
    public void guideAndFirstLeaveOpenMainOnce() throws Exception {
        String id = addBaby("i6-fit-3");
        // The same id is reused for the second visit, so first-run state saved on this visit
        // carries over to it.
        FitAnalyActivity a = open(id);
        ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
        // The guide is a HighLightView added directly to the content frame; child searches only
        // the frame's immediate children.
        assertNotNull(child(content, HighLightView.class));
        // The most recently added child of the content frame is clicked to dismiss the guide.
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertNull(child(content, HighLightView.class));
        // Dismissing saves the guide flag, and that flag is what keeps the guide away on the next
        // visit.
        assertTrue(AppPrefs.isGuideXtFitShown(a));
        // On this first visit the Main shortcut is visible; the second visit expects it to be
        // gone.
        assertEquals(View.VISIBLE, a.findViewById(R.id.arbb_entry_Main).getVisibility());
        a.onBackPressed();
        // The first Back both starts MainActivity and finishes this activity.
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());

        ArFragmentFactory.clearCache(); // as a's onDestroy does
        FitAnalyActivity b = open(id);
        content = (ViewGroup) b.findViewById(android.R.id.content);
        assertNull(child(content, HighLightView.class));
        assertEquals(View.GONE, b.findViewById(R.id.arbb_entry_Main).getVisibility());
        b.onBackPressed();
        // A null from nextStarted means the second Back started no activity at all.
        assertNull(nextStarted(b));
        assertTrue(b.isFinishing());
    }

    /**
     * Stores a baby under the given id, with a fixed name, gender, birth, hour and RIGAN, and
     * returns the id. MainActivityTest calls this too, which is why it also expects the name 小禾.
     */
    static String addBaby(String id) {
        BabyData baby = new BabyData();
        baby.setBabyId(id);
        baby.setName("小禾");
        baby.setGender("1");
        baby.setBirth("2024-06-01");
        baby.setTime("8");
        baby.setRigan(RIGAN);
        baby.setBindUserId("0");
        BabyDataManager.insertBaby(baby);
        return id;
    }

    private static FitAnalyActivity open(String id) {
        // FitAnalyActivity reads both extras: fitanalysign carries the baby id and openfitsign
        // carries 0.
        return start(FitAnalyActivity.class, new Intent().putExtra("fitanalysign", id).putExtra("openfitsign", 0));
    }

    /** The view of the pager's page i, null while the page does not exist. */
    private static View page(FitAnalyActivity a, int i) {
        // The null check in the loop covers getFragments returning null before any fragment is
        // added. The first fragment of the wanted class wins, and its view stays null until it is
        // created.
        List<Fragment> fragments = a.getSupportFragmentManager().getFragments();
        for (int k = 0; fragments != null && k < fragments.size(); k++) {
            Fragment f = fragments.get(k);
            if (PAGES[i].isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        // Returns an empty string when the root, or the view under id, is missing, so callers can
        // poll without null checks; a non-TextView under id would fail the cast.
        TextView v = root == null ? null : (TextView) root.findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    private static View child(ViewGroup group, Class<?> type) {
        // Returns the first direct child that is an instance of type, or null; deeper descendants
        // are not searched.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return group.getChildAt(i);
            }
        }
        return null;
    }
}
