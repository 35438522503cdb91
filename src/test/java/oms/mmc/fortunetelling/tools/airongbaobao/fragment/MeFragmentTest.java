/*
 * Checks the Me tab of MainActivity. openMe builds the activity through an ActivityController,
 * taps the Me tab and returns the view of FragmentFactory's fragment 2. opened clicks one entry
 * and reports what it launched. The controller is kept in a field so pause and resume can make the
 * tab reread the stored user info for its summary line.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.model.ArWebParams;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.MainActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.MyBabyActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.PersonalInfoActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.SetInfoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeFragmentTest extends AppTestBase {

    /**
     * Both fields are set by openMe, so each test calls openMe before using them.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private View openMe() {
        // Without the release, fragments cached by an earlier test's activity would be reused
        // instead of ones attached to this activity.
        FragmentFactory.releaseAll();   // its tab fragments are kept in a static cache
        controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        main = controller.get();
        shadowOf(main).clearNextStartedActivities();   // the profile entry (no baby yet)
        click(main, R.id.arbb_me_Rt);
        // Fragment 2 is the one shown after tapping arbb_me_Rt.
        return FragmentFactory.getFragment(2).getView();
    }

    /**
     * Returns the page URL when the launch carries an ArWebParams under "webintent", otherwise the
     * started activity's class name, or null when the click started nothing.
     */
    private String opened(View me, int entry) {
        me.findViewById(entry).performClick();
        Intent next = nextStarted(main);
        if (next == null) {
            return null;
        }
        ArWebParams web = next.getParcelableExtra("webintent");
        return web != null ? web.getUrl() : next.getComponent().getClassName();
    }

    /** Job 21: the Me tab's entries open personal info, my babies, collect and feedback pages, settings and the share list. */
    @Test
    public void meEntriesOpenTheirScreens() throws Exception {
        View me = openMe();
        assertEquals("点击登录，同步宝宝数据", ((TextView) me.findViewById(R.id.arbb_Fitness_Tv)).getText().toString());
        assertEquals(PersonalInfoActivity.class.getName(), opened(me, R.id.arbb_Fitness_Lt));
        assertEquals(MyBabyActivity.class.getName(), opened(me, R.id.arbb_MyBb_Sv));
        // The family entry starts no activity, so opened returns null.
        assertNull(opened(me, R.id.arbb_Family_Sv));
        assertEquals("https://m.app.example/bundles/webappbundle/index.html#collect/1", opened(me, R.id.arbb_Collect_Sv));
        assertEquals("https://m.app.example/bundles/webappbundle/index.html#suggestion", opened(me, R.id.arbb_FeedBack_Sv));
        assertEquals(SetInfoActivity.class.getName(), opened(me, R.id.arbb_Setting_Sv));

        me.findViewById(R.id.arbb_Friend_Sv).performClick();
        // The share list dialog appears asynchronously, so the wait lasts until it exists and has
        // its items.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null, 5000);
        AlertDialog platforms = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(platforms.isShowing());
        assertEquals("微信", shadowOf(platforms).getItems()[1].toString());
    }

    /** The summary: the nickname once signed in, 未填写 without one, the login tip after logging out. */
    @Test
    public void summaryFollowsSignIn() throws Exception {
        View me = openMe();
        TextView summary = (TextView) me.findViewById(R.id.arbb_Fitness_Tv);
        BabyDataManager.saveUserInfo("13900000021", "小米妈妈", "", "", "", "t", "r", "7200", "", "", "0");
        // Pausing and resuming makes the tab refresh: a nickname is shown as is, an empty one
        // shows 未填写, and after clearData the login tip returns.
        controller.pause().resume();
        assertEquals("小米妈妈", summary.getText().toString());
        BabyDataManager.saveUserInfo("13900000021", "", "", "", "", "t", "r", "7200", "", "", "0");
        controller.pause().resume();
        assertEquals("未填写", summary.getText().toString());
        BabyDataManager.clearData();
        controller.pause().resume();
        assertEquals("点击登录，同步宝宝数据", summary.getText().toString());
    }
}
