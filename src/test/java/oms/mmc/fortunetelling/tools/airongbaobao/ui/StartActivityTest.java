package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.AppPrefs;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.keys.DataKeys;
import oms.mmc.viewpaper.model.GuideSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends AppTestBase {

    /** Job 1 and 2: on the first run the splash opens the profile entry, then the guide above it. */
    @Test
    public void firstRunOpensProfileEntryThenGuide() throws Exception {
        StartActivity start = start(StartActivity.class, new Intent());
        splash();
        // the last started comes first
        Intent guide = nextStarted(start);
        assertNotNull(guide);
        assertEquals("oms.mmc.viewpaper.viewpager.ViewPagerActivity", guide.getComponent().getClassName());
        Intent first = nextStarted(start);
        assertNotNull(first);
        assertEquals(FillInfoActivity.class.getName(), first.getComponent().getClassName());
        assertTrue(GuideSettings.hasShown(start));
    }

    /** Later runs: no guide; Main once the analysis has been seen, else the profile entry again. */
    @Test
    public void laterRunsSkipTheGuide() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GuideSettings.markShown(app);
        StartActivity start = start(StartActivity.class, new Intent());
        splash();
        assertEquals(FillInfoActivity.class.getName(), nextStarted(start).getComponent().getClassName());
        assertNull(nextStarted(start));

        AppPrefs.setFitAnalysisShown(app, true);
        start = start(StartActivity.class, new Intent());
        splash();
        assertEquals(MainActivity.class.getName(), nextStarted(start).getComponent().getClassName());
        assertNull(nextStarted(start));
        assertTrue(start.isFinishing());
    }

    /** Job 1: an expired session is renewed at the start with the saved refresh token. */
    @Test
    public void expiredSessionIsRefreshed() throws Exception {
        JSONObject tokens = signIn("13600000001");
        final String access = tokens.getString("access_token");
        String refresh = tokens.getString("refresh_token");
        BabyDataManager.saveUserInfo(tokens.getString("user_id"), "", "", "", "", access, refresh,
                tokens.getString("expire_in"), "", "", "1");
        expireSession(tokens.getLong("expire_in"));

        start(StartActivity.class, new Intent());
        waitFor(() -> !access.equals(BabyDataManager.getValue(DataKeys.getUserKey(5))), 5000);
        String fresh = BabyDataManager.getValue(DataKeys.getUserKey(5));
        assertNotEquals("", fresh);
        assertNotEquals(refresh, BabyDataManager.getValue(DataKeys.getUserKey(6)));
        assertEquals(tokens.getString("user_id"), BabyDataManager.getValue(DataKeys.getUserKey(0)));
        assertTrue(System.currentTimeMillis() / 1000 - AppPrefs.getExpireTime(RuntimeEnvironment.getApplication()) < 10);
        // the server takes the new access token, no longer the old one
        assertEquals(1, server("baby/list", "access_token", fresh).getInt("code"));
        assertNotEquals(1, server("baby/list", "access_token", access).getInt("code"));
    }

    /** A session still in time is left alone; a refresh the server refuses signs the user out. */
    @Test
    public void sessionInTimeIsKeptAndRefusedRefreshSignsOut() throws Exception {
        BabyDataManager.saveUserInfo("u-i6", "", "", "", "", "a-i6", "no-such-refresh", "7200", "", "", "1");
        start(StartActivity.class, new Intent());
        run(600);
        assertEquals("a-i6", BabyDataManager.getValue(DataKeys.getUserKey(5)));
        assertEquals("u-i6", BabyDataManager.getValue(DataKeys.getUserKey(0)));

        expireSession(7200);
        start(StartActivity.class, new Intent());
        waitFor(() -> "".equals(BabyDataManager.getValue(DataKeys.getUserKey(0))), 5000);
        assertEquals("", BabyDataManager.getValue(DataKeys.getUserKey(5)));
    }

    /** Lets the splash's 2 s delay pass (no server call waits on it). */
    private static void splash() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
    }

    /** Moves the time the tokens were saved back beyond their lifetime. */
    private static void expireSession(long lifetime) {
        RuntimeEnvironment.getApplication().getSharedPreferences("arbb_app_prefs", Context.MODE_PRIVATE).edit()
                .putLong("expire_time", System.currentTimeMillis() / 1000 - lifetime - 5).commit();
    }

    /** A third-party sign-in on the server (no SMS code needed): its tokens and user id. */
    private static JSONObject signIn(String openId) throws Exception {
        JSONObject data = server("member/login/open", "open_type", "QQ", "open_id", "i6-" + openId).getJSONObject("data");
        JSONObject tokens = data.getJSONObject("tokenInfo");
        tokens.put("user_id", data.getJSONObject("userInfo").getString("user_id"));
        return tokens;
    }
}
