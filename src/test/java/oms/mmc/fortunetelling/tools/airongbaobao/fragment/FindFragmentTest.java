/*
 * Robolectric tests of the Discover tab in MainActivity against the loopback server. openDiscover
 * clears the fragment cache, starts Main, drops its start-up intent and switches to tab 1, then
 * keeps the tab's root view in page. The first test waits for the server's lists and taps each
 * kind of entry, reading the next started intent after each tap. The second test swaps the API
 * base URL in ArbbApi's static settings for an unreachable address, waits for the error text,
 * restores the URL, and checks that retry loads the lists.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Properties;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ArbbApi;
import oms.mmc.fortunetelling.tools.airongbaobao.model.ArWebParams;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.ArWebActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.MainActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.ParentingToolActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindFragmentTest extends AppTestBase {

    /**
     * Both fields are set by openDiscover and read by the tests and by webUrl.
     */
    private MainActivity main;
    private View page;

    private void openDiscover() {
        FragmentFactory.releaseAll();   // its tab fragments are kept in a static cache
        main = start(MainActivity.class, new Intent());
        shadowOf(main).clearNextStartedActivities();   // the profile entry (no baby yet)
        // The click helper also runs the looper, so the tab switch is done before its view is
        // read.
        click(main, R.id.arbb_find_Rt);
        // Tab 1 is Discover; its fragment comes from the same static cache that was cleared.
        page = FragmentFactory.getFragment(1).getView();
    }

    /** The web address the started ArWebActivity gets through its "webintent" extra. */
    private String webUrl() {
        // Each tap starts one intent, and this takes it off the queue, so the checks must follow
        // the taps in order.
        Intent next = nextStarted(main);
        assertEquals(ArWebActivity.class.getName(), next.getComponent().getClassName());
        return ((ArWebParams) next.getParcelableExtra("webintent")).getUrl();
    }

    /** Job 17: Discover shows the server's lists; taps open the web pages and the tools screen. */
    @Test
    public void discoverShowsListsAndOpensPages() throws Exception {
        openDiscover();
        // Waits for a doctor's name; the loop below then checks that the other lists have filled
        // as well.
        waitFor(() -> withText(page, "王医生") != null, 8000);
        for (String text : new String[]{"发烧", "积食", "身高预测", "社区儿童健康义诊", "陈医生"}) {
            assertNotNull(text, withText(page, text));
        }
        GridView symptoms = (GridView) page.findViewById(R.id.arbb_CheckZc_FindGv);
        // Taps position 1, the second symptom, whose page ends in symptomDetail/2.
        symptoms.performItemClick(symptoms.getChildAt(1), 1, 1);
        assertEquals("https://m.baby.example/bundles/webappbundle/index.html#symptomDetail/2", webUrl());

        RecyclerView doctors = (RecyclerView) page.findViewById(R.id.arbb_Doc_FindRv);
        doctors.getChildAt(0).findViewById(R.id.arbb_DocRoot_ItemCv).performClick();
        assertEquals("https://m.baby.example/bundles/webappbundle/index.html#DrDetail/201", webUrl());

        GridView need = (GridView) page.findViewById(R.id.arbb_Need_FindGv);
        need.performItemClick(need.getChildAt(0), 0, 0);
        assertEquals("http://127.0.0.1:18765/page/tool-height", webUrl());
        page.findViewById(R.id.arbb_ComAct_FindLt).performClick();
        assertEquals("https://m.baby.example/bundles/webappbundle/index.html#activityDetail/101", webUrl());
        page.findViewById(R.id.arbb_JqEatClick_FindTv).performClick();
        // Only the prefix is fixed; the rest of the URL varies.
        assertTrue(webUrl().startsWith("http://127.0.0.1:18765/page/solar-"));

        page.findViewById(R.id.arbb_Need_FindTv).performClick();
        // The tools entry opens a native screen instead of a web page.
        assertEquals(ParentingToolActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** With the server out of reach Discover shows the load error; 重新加载 loads it once it answers. */
    @Test
    public void serverErrorShowsRetry() throws Exception {
        // Reading one setting first makes sure the static settings field is filled before it is
        // fetched by reflection.
        ArbbApi.getSetting("API_BASE_URL");
        Field f = ArbbApi.class.getDeclaredField("settings");
        f.setAccessible(true);
        Properties settings = (Properties) f.get(null);
        String base = settings.getProperty("API_BASE_URL");
        try {
            // A loopback address other than the test server's, so Discover's requests fail.
            settings.setProperty("API_BASE_URL", "http://127.0.0.1:9/");
            openDiscover();
            waitFor(() -> withText(page, "加载失败，请检查网络后重试") != null, 8000);
        } finally {
            // Restored in finally so the retry below and any later tests use the real server.
            settings.setProperty("API_BASE_URL", base);
        }
        // The retry is tapped only after the base URL is back, so the second load reaches the
        // server.
        withText(page, "重新加载").performClick();
        waitFor(() -> withText(page, "发烧") != null, 8000);
        // Once the lists load, the error text must be gone.
        assertEquals(null, withText(page, "加载失败，请检查网络后重试"));
    }
}
