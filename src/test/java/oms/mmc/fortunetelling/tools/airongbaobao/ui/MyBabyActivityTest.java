/*
 * Robolectric test of MyBabyActivity, plus helpers that other baby tests share. signedIn creates a
 * member; its session token is read back from BabyDataManager under DataKeys.getUserKey(5) and its
 * member id under getUserKey(0). boundBaby registers a baby on the server, binds it with that
 * token, and stores the same record locally as the current baby. The test builds the activity
 * through an ActivityController so it can replay the stop and restart that reload the list.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;
import oms.mmc.fortunetelling.tools.airongbaobao.database.BabyData;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.keys.DataKeys;

import static org.junit.Assert.assertEquals;

/** Job 14: My babies lists the stored babies, opens one, opens Add baby and shows additions on return. */
public class MyBabyActivityTest extends AppTestBase {

    @Test
    public void listsTheBabiesOpensOneAndShowsAnAddedOneOnReturn() throws Exception {
        signedIn("13800000801");
        BabyData first = boundBaby("大米");
        BabyData second = boundBaby("二米");
        // The controller is kept so the lifecycle can be replayed after the add screen opens.
        ActivityController<MyBabyActivity> c = Robolectric.buildActivity(MyBabyActivity.class).setup();
        MyBabyActivity a = c.get();
        ListView list = (ListView) a.findViewById(R.id.arbb_listView);
        // Rows follow insertion order, so the first stored baby is on row 0.
        assertEquals("宝宝昵称：大米", rowText(list, 0));
        assertEquals("宝宝昵称：二米", rowText(list, 1));

        // performItemClick needs a row view, so one is built from the adapter for position 1, with
        // id 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent open = nextStarted(a);
        assertEquals(BbInfoActivtiy.class.getName(), open.getComponent().getClassName());
        // The opened screen receives the whole BabyData as a Parcelable under change; the test
        // matches it by id.
        assertEquals(second.getBabyId(), ((BabyData) open.getParcelableExtra("change")).getBabyId());

        withText(a.getWindow().getDecorView(), "添加").performClick();
        assertEquals(AddBabyActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // The third baby is stored while the add screen is in front, so the list can only show it
        // by re-reading the stored babies on return.
        boundBaby("三米");
        // Replays leaving and returning to the screen; the list must then hold three rows, with
        // the new baby last.
        c.pause().stop().restart().start().resume();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("宝宝昵称：三米", rowText(list, 2));
        assertEquals(first.getBabyId(), ((BabyData) list.getAdapter().getItem(0)).getBabyId());
    }

    private static String rowText(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.arbb_BabyName_Tv))
                .getText().toString();
    }

    // ---------------------------------------------------------------- shared by the baby tests

    /** A member signed up on the server and stored here as the login stores it; its reply data. */
    static JSONObject signedIn(String phone) throws Exception {
        // The password is pass plus the phone number from its eighth character on; for example,
        // 13800000801 gives pass0801. The work is then done by the two-argument signedIn.
        return signedIn(phone, "pass" + phone.substring(7));
    }

    /** A baby registered on the server, bound to the signed-in member and kept here (made current). */
    static BabyData boundBaby(String name) throws Exception {
        // Key 5 is read as the session token for binding; key 0, further down, is read as the
        // member id that becomes bindUserId.
        String token = BabyDataManager.getValue(DataKeys.getUserKey(5));
        JSONObject data = server("baby/register", "name", name, "gender", "1", "birthday", "2024-05-01",
                "hour", "8").getJSONObject("data");
        // The bind uses the baby_id from the registration reply, which links the new baby to this
        // member on the server.
        server("baby/bind", "access_token", token, "baby_ids", data.getString("baby_id"));
        BabyData b = new BabyData();
        b.setBabyId(data.getString("baby_id"));
        b.setName(name);
        b.setGender("1");
        b.setBirth("2024-05-01");
        b.setTime("8");
        // The pillars come from the server's registration reply, not from a fixed string.
        b.setRigan(data.getString("rigan"));
        b.setBindUserId(BabyDataManager.getValue(DataKeys.getUserKey(0)));
        BabyDataManager.insertBaby(b);
        // Each call makes the new baby current, so after several calls the last one is current.
        BabyDataManager.setCurrentBabyId(b.getBabyId());
        return b;
    }

    /** The signed-in member's babies on the server (baby/list). */
    static JSONArray serverBabies() throws Exception {
        // Returns data.babies from the server's baby/list reply for the stored token.
        return server("baby/list", "access_token", BabyDataManager.getValue(DataKeys.getUserKey(5)))
                .getJSONObject("data").getJSONArray("babies");
    }
}
