/*
 * Drives the add-baby screen under Robolectric against the local test server that the AppTestBase
 * helpers reach. The first test signs in with one bound baby, fills in the nickname, sex and
 * birth, and submits. It then checks that the local store, the current-baby id and the server's
 * list all hold the second baby. The second test walks the checks in their fixed order, then sends
 * a future birth the server refuses, then a past birth saved unbound while signed out.
 * BbInfoActivtiyTest reuses the static pickSex and pickBirth helpers on its own screen.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;
import oms.mmc.fortunetelling.tools.airongbaobao.database.BabyData;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;

import static oms.mmc.fortunetelling.tools.airongbaobao.ui.MyBabyActivityTest.boundBaby;
import static oms.mmc.fortunetelling.tools.airongbaobao.ui.MyBabyActivityTest.serverBabies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: Add baby registers the baby on the server, keeps it here and binds it when signed in. */
public class AddBabyActivityTest extends AppTestBase {

    @Test
    public void signedInUserAddsASecondBaby() throws Exception {
        JSONObject account = MyBabyActivityTest.signedIn("13800000811");
        boundBaby("大米");
        // Read before the screen opens because pickBirth(a, 0) leaves the picker at its starting
        // values, so the expected date and hour are taken from the same clock.
        Calendar now = Calendar.getInstance();
        AddBabyActivity a = start(AddBabyActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.arbb_NickEt)).setText("二米");
        pickSex(a, 1);
        assertEquals("男", a.sexView.getText().toString());
        pickBirth(a, 0);
        // Calendar months are zero-based, hence the +1, and no padding is added, so the fifth
        // month shows as 5, not 05.
        String date = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
        assertEquals(date + " " + now.get(Calendar.HOUR_OF_DAY) + "点", a.birthView.getText().toString());

        click(a, R.id.arbb_Login);
        // The add goes through the server off the click, so the test polls until the screen
        // finishes instead of asserting at once.
        waitFor(a::isFinishing, 5000);
        assertEquals("添加宝宝成功", ShadowToast.getTextOfLatestToast());
        List<BabyData> babies = BabyDataManager.getAllBabies();
        assertEquals(2, babies.size());
        // Index 1 because boundBaby stored the first baby, which assumes getAllBabies returns
        // babies in the order they were stored.
        BabyData added = babies.get(1);
        assertEquals("二米", added.getName());
        assertEquals("1", added.getGender());
        assertEquals(date, added.getBirth());
        assertEquals(String.valueOf(now.get(Calendar.HOUR_OF_DAY)), added.getTime());
        // The bind id equals the signed-in account's user_id, which shows the bind step ran after
        // the add.
        assertEquals(account.getJSONObject("userInfo").getString("user_id"), added.getBindUserId());
        assertEquals(added.getBabyId(), BabyDataManager.getCurrentBabyId());
        JSONArray onServer = serverBabies();
        assertEquals(2, onServer.length());
        assertEquals("二米", onServer.getJSONObject(1).getString("name"));
        assertEquals("1", onServer.getJSONObject(1).getString("sex"));
        // The pillars are worked out by the server and copied into the local record, so both
        // copies must agree.
        assertEquals(added.getRigan(), onServer.getJSONObject(1).getString("rigan"));
    }

    /** Each empty field is named in turn; a birth the server refuses shows its message; signed out, no bind. */
    @Test
    public void emptyFieldsAndARefusedBirthAddNothingAndSignedOutStaysUnbound() throws Exception {
        AddBabyActivity a = start(AddBabyActivity.class, new Intent());
        // With every field empty the nickname is checked first; each later click moves on to the
        // next empty field.
        click(a, R.id.arbb_Login);
        assertEquals("宝宝昵称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.arbb_NickEt)).setText("小米");
        click(a, R.id.arbb_Login);
        assertEquals("宝宝性别不能为空", ShadowToast.getTextOfLatestToast());
        pickSex(a, 0);
        click(a, R.id.arbb_Login);
        assertEquals("宝宝生日不能为空", ShadowToast.getTextOfLatestToast());

        // Four years ahead passes the local checks; only the server refuses it, so the test waits
        // for the server's message.
        pickBirth(a, 4);
        click(a, R.id.arbb_Login);
        waitFor(() -> "出生日期不能晚于现在".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(a.isFinishing());
        assertTrue(BabyDataManager.getAllBabies().isEmpty());

        // The refused attempt left the screen open, so the same form is resubmitted with a birth
        // four years back.
        pickBirth(a, -4);
        click(a, R.id.arbb_Login);
        waitFor(a::isFinishing, 5000);
        BabyData added = BabyDataManager.getAllBabies().get(0);
        assertEquals("0", added.getGender());
        // "0" is the bind id of a baby saved while signed out.
        assertEquals("0", added.getBindUserId());
        JSONObject other = signUp("13800000812", "pass0812");
        String token = other.getJSONObject("tokenInfo").getString("access_token");
        // A different account can still bind this baby by id (code 1), which shows no one owned
        // it.
        assertEquals(1, server("baby/bind", "access_token", token, "baby_ids", added.getBabyId()).getInt("code"));
    }

    /** Picks the sex dialog's item (0 女, 1 男). */
    static void pickSex(android.app.Activity a, int item) {
        click(a, R.id.arbb_SwitchSex);
        // The sex choice is a list dialog, so the latest one is found and its item clicked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Opens the birth picker, moves its year by the given years from now and confirms. */
    static void pickBirth(android.app.Activity a, int years) {
        click(a, R.id.arbb_SwitchBirth);
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        NumberPicker year = (NumberPicker) popup.getContentView().findViewWithTag("year");
        // The year moves relative to the picker's current value, so a negative count sets a past
        // birth and a positive one a future birth.
        year.setValue(year.getValue() + years);
        popup.getContentView().findViewWithTag("ok").performClick();
    }
}
