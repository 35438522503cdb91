/*
 * Tests the first-entry form, where pickDate sets four NumberPickers in a popup found by their
 * tags. A full entry is registered by the server and saved as the current baby. Without the
 * fillinfotype extra the screen then opens FitAnalyActivity with openfitsign 0; with type 1 it
 * only closes. A refused entry leaves the current-baby id empty and the baby count unchanged.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;
import oms.mmc.fortunetelling.tools.airongbaobao.database.BabyData;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FillInfoActivityTest extends AppTestBase {

    /** Job 3: name, sex, birth date and hour; the server registers the baby (its pillars follow the
     *  date), it is kept here as the current baby and its analysis opens. */
    @Test
    public void entryRegistersTheBabyAndOpensItsAnalysis() throws Exception {
        final FillInfoActivity a = start(FillInfoActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.arbb_Name_Et)).setText("小禾");
        click(a, R.id.arbb_Girl_Tv);
        pickDate(a, 2024, 6, 1, 8);
        // This screen puts two spaces between the date and the hour.
        assertEquals("2024-06-01  8点", ((TextView) a.findViewById(R.id.arbb_BirthDay_Tv)).getText().toString());
        click(a, R.id.arbb_Entry_Btn);

        // Registration goes through the server, so the test polls until the screen finishes.
        waitFor(() -> a.isFinishing(), 5000);
        Intent next = nextStarted(a);
        assertEquals(FitAnalyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("openfitsign", -1));
        String id = next.getStringExtra("fitanalysign");
        assertEquals(id, BabyDataManager.getCurrentBabyId());
        BabyData baby = BabyDataManager.getBaby(id);
        assertEquals("小禾", baby.getName());
        assertEquals("0", baby.getGender());
        assertEquals("2024-06-01", baby.getBirth());
        assertEquals("8", baby.getTime());
        // The four pillars come from the server for the chosen date and hour.
        assertEquals("甲辰 己巳 丙申 壬辰", baby.getRigan());
        assertEquals("宝宝信息保存成功", ShadowToast.getTextOfLatestToast());
    }

    /** Refusals: an empty name and an empty date with the code's messages, then a birth later than now
     *  with the server's message; nothing is saved and the entry stays open. */
    @Test
    public void entryRefusesEmptyFieldsAndAFutureBirth() throws Exception {
        // The count is taken first, so the check below compares with it rather than expecting an
        // empty store.
        int babies = BabyDataManager.getAllBabies().size();
        final FillInfoActivity a = start(FillInfoActivity.class, new Intent());
        click(a, R.id.arbb_Entry_Btn);
        assertEquals("宝宝昵称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.arbb_Name_Et)).setText("小禾");
        click(a, R.id.arbb_Entry_Btn);
        assertEquals("出生日期不能为空", ShadowToast.getTextOfLatestToast());

        // The year 2099 passes the local checks and is refused only by the server, so the test
        // waits for the server's message.
        pickDate(a, 2099, 1, 1, 0);
        click(a, R.id.arbb_Entry_Btn);
        waitFor(() -> "出生日期不能晚于现在".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(a.isFinishing());
        assertNull(nextStarted(a));
        // An empty current-baby id shows no baby was made current.
        assertEquals("", BabyDataManager.getCurrentBabyId());
        assertEquals(babies, BabyDataManager.getAllBabies().size());
    }

    /** The entry Main opens when no baby is left (type 1) saves the baby as current and only closes. */
    @Test
    public void entryFromMainSavesAndCloses() throws Exception {
        final FillInfoActivity a = start(FillInfoActivity.class, new Intent().putExtra("fillinfotype", 1));
        ((EditText) a.findViewById(R.id.arbb_Name_Et)).setText("小禾");
        pickDate(a, 2023, 3, 15, 23);
        click(a, R.id.arbb_Entry_Btn);
        waitFor(() -> a.isFinishing(), 5000);
        // With type 1 nothing else is started after saving.
        assertNull(nextStarted(a));
        BabyData baby = BabyDataManager.getBaby(BabyDataManager.getCurrentBabyId());
        assertEquals("小禾", baby.getName());
        // Sex was never clicked in this test, and the saved gender is "1".
        assertEquals("1", baby.getGender());
        assertEquals("2023-03-15", baby.getBirth());
        assertEquals("23", baby.getTime());
    }

    /** Opens the date popup, sets its pickers and presses 确定. */
    static void pickDate(FillInfoActivity a, int year, int month, int day, int hour) {
        click(a, R.id.arbb_BirthDay_Tv);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup must be open before its pickers are set, and closed once ok is pressed.
        assertTrue(popup.isShowing());
        View root = popup.getContentView();
        ((NumberPicker) root.findViewWithTag("year")).setValue(year);
        ((NumberPicker) root.findViewWithTag("month")).setValue(month);
        ((NumberPicker) root.findViewWithTag("day")).setValue(day);
        ((NumberPicker) root.findViewWithTag("hour")).setValue(hour);
        root.findViewWithTag("ok").performClick();
        assertFalse(popup.isShowing());
    }
}
