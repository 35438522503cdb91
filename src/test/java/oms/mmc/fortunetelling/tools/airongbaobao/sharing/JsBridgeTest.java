/*
 * Calls the web screen's script bridge directly, as a page would, and checks the effects on the
 * reminder database, AlarmManager alarms, the page key/value store, dialogs and started
 * activities. openPage clears the NotifyDatabase singleton, opens ArWebActivity through
 * WebLauncher and takes the object the WebView registered as "lingjiWebApp". notify sends one
 * reminder as JSON, while rows() and alarms() read stored state back as strings for comparison. In
 * actiondata, changeType 0 adds, 1 replaces by type, 10 deletes by id, and 11 updates an id or
 * adds it if unknown, as the assertions show.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.sharing;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;
import oms.mmc.fortunetelling.tools.airongbaobao.database.NotifyDatabase;
import oms.mmc.fortunetelling.tools.airongbaobao.database.NotifyDatabaseHelper;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.WebLauncher;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.WebViewController;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.ArWebActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JsBridgeTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Seconds since the epoch one day ahead, so reminders at this date are in the future and get
     * alarms; alarms() divides trigger times by 1000 to compare in the same unit.
     */
    private final long day = System.currentTimeMillis() / 1000 + 86400;
    private ArWebActivity web;
    /** the object the web screen attached as "lingjiWebApp", called as a page's script would */
    private WebViewController.WebAppJsInterface page;

    @Before
    public void openPage() throws Exception {
        // the database singleton keeps the first test's (gone) application: start it anew
        Field f = NotifyDatabase.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // openWeb starts its intent on the application, so the application's next started intent
        // is the one used to start ArWebActivity.
        WebLauncher.openWeb(app, "http://127.0.0.1:18765/page/tool-vaccine");
        web = start(ArWebActivity.class, shadowOf(app).getNextStartedActivity());
        page = (WebViewController.WebAppJsInterface) shadowOf((WebView) web.findViewById(R.id.arbb_WebView))
                .getJavascriptInterface("lingjiWebApp");
    }

    /**
     * Builds a one-entry notifications request with the date in seconds as a string, and type,
     * changeType and n_id in actiondata, then idles the main looper so posted work is done before
     * checks.
     */
    private void notify(int type, int changeType, int id, long date, String content) {
        page.MMCLocalNotification("{\"notifications\":[{\"date\":\"" + date + "\",\"title\":\"提醒" + type
                + "\",\"content\":\"" + content + "\",\"from\":\"web\",\"actiondata\":{\"type\":" + type
                + ",\"changeType\":" + changeType + ",\"n_id\":" + id + "}}]}", null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stored reminders as "arbbid type content date". */
    private List<String> rows() {
        // Opens the database by file name, version 1, on each call and closes it afterwards,
        // reading rows in insertion order by _id.
        SQLiteDatabase db = new NotifyDatabaseHelper(app, "localnotify.db", null, 1).getReadableDatabase();
        List<String> out = new ArrayList<>();
        Cursor c = db.rawQuery("select arbbid, type, content, date from notifytable order by _id", null);
        while (c.moveToNext()) {
            out.add(c.getInt(0) + " " + c.getInt(1) + " " + c.getString(2) + " " + c.getString(3));
        }
        c.close();
        db.close();
        return out;
    }

    /** The alarms set, as "type/row@seconds". */
    private List<String> alarms() {
        List<String> out = new ArrayList<>();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            // The saved intent's data host is what the assertions compare with the reminder type.
            out.add(i.getData().getHost() + "@" + a.triggerAtTime / 1000);
        }
        return out;
    }

    /** Job 20: reminders added, moved and removed; the page's key/value store; share; comment; login. */
    @Test
    public void bridgeCallsReachDatabaseAlarmsAndScreens() throws Exception {
        notify(3, 0, 7, day, "乙肝第二针");
        assertEquals(1, rows().size());
        assertTrue(rows().get(0).startsWith("7 3 乙肝第二针 "));
        assertEquals("[3@" + day + "]", alarms().toString());
        // changeType 11 on existing id 7 updates the row in place and moves its alarm one day
        // later.
        notify(3, 11, 7, day + 86400, "乙肝第二针改期");
        assertTrue(rows().get(0).startsWith("7 3 乙肝第二针改期 "));
        assertEquals("[3@" + (day + 86400) + "]", alarms().toString());
        // changeType 10 on id 7 removes both the row and its alarm.
        notify(3, 10, 7, day, "");
        assertEquals(0, rows().size());
        assertEquals(0, alarms().size());

        WebViewController.WebAppJsInterface.MMClientData data = page.MMClientData();
        // A key/value object stores one item, which then appears in getAll; after deletion getItem
        // returns "".
        assertTrue(data.setItem("{\"key\":\"height\",\"value\":\"75\"}"));
        assertEquals("75", data.getItem("height"));
        assertTrue(data.getAll().contains("\"height\":\"75\""));
        assertTrue(data.deleteItem("height"));
        assertEquals("", data.getItem("height"));

        // MMCShare opens the share platform list, whose first item is asserted below.
        page.MMCShare("{\"title\":\"疫苗时间表\",\"description\":\"按月龄接种\",\"shareLink\":\"http://127.0.0.1:18765/page/tool-vaccine\"}", null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        AlertDialog platforms = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(platforms.isShowing());
        assertEquals("QQ", shadowOf(platforms).getItems()[0].toString());

        page.MMCComment();
        shadowOf(Looper.getMainLooper()).idle();
        // MMCComment starts a view intent whose data is a store details URI for this app's
        // package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        page.MMCLogin(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), nextStarted(web).getComponent().getClassName());
    }

    /** Height/weight replace by type, past dates set no alarm, type 5 clears, an unknown id on 11 is added,
     *  delete takes only its id; the store takes whole objects and refuses bad input. */
    @Test
    public void reminderAndStoreRules() throws Exception {
        notify(1, 0, 1, day, "量身高");
        // changeType 1 on type 1 replaces the earlier height reminder, leaving one row and a
        // single alarm at day + 3600.
        notify(1, 1, 1, day + 3600, "再量身高");
        assertEquals(1, rows().size());
        assertTrue(rows().get(0).startsWith("1 1 再量身高 "));
        assertEquals("[1@" + (day + 3600) + "]", alarms().toString());
        // A date two days before day is past, so the row is stored but no alarm is set: 2 rows,
        // still 1 alarm.
        notify(2, 0, 2, day - 2 * 86400, "称体重");   // already past
        assertEquals(2, rows().size());
        assertEquals(1, alarms().size());
        // Type 5 clears every stored reminder.
        notify(5, 0, 0, day, "");
        assertEquals(0, rows().size());

        // changeType 11 with unknown id 8 adds a new reminder rather than failing.
        notify(4, 11, 8, day, "六月龄体检");
        notify(4, 0, 9, day + 60, "一岁体检");
        assertEquals(2, rows().size());
        assertTrue(alarms().containsAll(java.util.Arrays.asList("4@" + day, "4@" + (day + 60))));
        // Deleting id 8 keeps id 9 and removes only the alarm at day.
        notify(4, 10, 8, day, "");
        assertEquals(1, rows().size());
        assertTrue(rows().get(0).startsWith("9 4 一岁体检 "));
        assertFalse(alarms().contains("4@" + day));

        WebViewController.WebAppJsInterface.MMClientData data = page.MMClientData();
        // An object without key/value fields stores each of its pairs, here weight and sleep.
        assertTrue(data.setItem("{\"weight\":\"9.5\",\"sleep\":\"12\"}"));
        assertEquals("9.5", data.getItem("weight"));
        assertEquals("12", data.getItem("sleep"));
        assertEquals("", data.getItem("nothing"));
        assertFalse(data.deleteItem("nothing"));
        // Text that is not JSON, and a key/value object with an empty key, are refused with false.
        assertFalse(data.setItem("not json"));
        assertFalse(data.setItem("{\"key\":\"\",\"value\":\"1\"}"));
    }
}
