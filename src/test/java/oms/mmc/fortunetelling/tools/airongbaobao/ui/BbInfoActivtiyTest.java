/*
 * Tests the baby-info screen, opened through an ActivityController so a test can pause and resume
 * it, which refreshes the shown fields. The nickname is edited through SwitchInfoActivtiy, sex and
 * birth through the AddBabyActivityTest pickers used on this screen, and the avatar through a
 * GET_CONTENT result. Each change is checked both in the server's list (serverBaby) and in
 * BabyDataManager. The second test sends only changes that must be refused and ends by confirming
 * the server record is unchanged. The third shows a signed-out baby stored only locally.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;
import oms.mmc.fortunetelling.tools.airongbaobao.database.BabyData;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;

import static oms.mmc.fortunetelling.tools.airongbaobao.ui.AddBabyActivityTest.pickBirth;
import static oms.mmc.fortunetelling.tools.airongbaobao.ui.AddBabyActivityTest.pickSex;
import static oms.mmc.fortunetelling.tools.airongbaobao.ui.MyBabyActivityTest.boundBaby;
import static oms.mmc.fortunetelling.tools.airongbaobao.ui.MyBabyActivityTest.serverBabies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: baby info changes nickname, sex, birth and avatar on the server and here, opens the analysis, deletes. */
public class BbInfoActivtiyTest extends AppTestBase {

    @Test
    public void editsEachFieldThenDeletesTheBaby() throws Exception {
        MyBabyActivityTest.signedIn("13800000821");
        BabyData first = boundBaby("大米");
        BabyData baby = boundBaby("二米");
        // Read before the picker opens, since the birth picker starts from the current time.
        Calendar now = Calendar.getInstance();
        ActivityController<BbInfoActivtiy> c = open(baby);
        BbInfoActivtiy a = c.get();
        assertEquals("二米", text(a, R.id.arbb_Nick));
        // Babies made by boundBaby show this fixed birth and hour.
        assertEquals("2024-05-01 8点", text(a, R.id.arbb_Birth));

        click(a, R.id.arbb_SwitchNick);
        // Editing the nickname opens a separate screen; the recorded intent is used to start it.
        SwitchInfoActivtiy s = start(SwitchInfoActivtiy.class, nextStarted(a));
        ((EditText) s.findViewById(R.id.arbb_SwitchCon)).setText("小二");
        click(s, R.id.arbb_Complete);
        waitFor(s::isFinishing, 5000);
        // Pause and resume make the screen reload its fields from the store; without this the old
        // nickname would still show.
        c.pause().resume();
        assertEquals("小二", text(a, R.id.arbb_Nick));
        // Index 1 is the edited baby; index 0 is the first baby bound above.
        assertEquals("小二", serverBaby(1).getString("name"));

        pickSex(a, 0);
        waitFor(() -> "女".equals(text(a, R.id.arbb_Sex)), 5000);
        assertEquals("0", serverBaby(1).getString("sex"));

        pickBirth(a, -4);
        // Here the date is zero-padded with %02d, and Locale.US keeps the digits ASCII; month 3 is
        // written 03.
        String date = String.format(Locale.US, "%d-%02d-%02d", now.get(Calendar.YEAR) - 4,
                now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        int hour = now.get(Calendar.HOUR_OF_DAY);
        waitFor(() -> text(a, R.id.arbb_Birth).startsWith(date), 5000);
        assertEquals(date, serverBaby(1).getString("birthday"));
        assertEquals(String.valueOf(hour), serverBaby(1).getString("time"));

        // The current drawable is kept so the new avatar can be detected by identity after the
        // upload.
        Drawable before = ((ImageView) a.findViewById(R.id.arbb_Riv)).getDrawable();
        click(a, R.id.arbb_SwitchPic);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(smallPng()));
        // The server's avatar field is named avator; the upload is done once it holds a URL under
        // the test server's files path.
        waitFor(() -> serverBaby(1).getString("avator").startsWith("http://127.0.0.1:18765/files/"), 5000);
        String url = serverBaby(1).getString("avator");
        waitFor(() -> url.equals(BabyDataManager.getBaby(baby.getBabyId()).getAvatar()), 5000);
        // Compared by identity: a new drawable object means the image view was updated.
        waitFor(() -> ((ImageView) a.findViewById(R.id.arbb_Riv)).getDrawable() != before, 5000);

        c.pause().resume();
        assertEquals("小二", text(a, R.id.arbb_Nick));
        assertEquals("女", text(a, R.id.arbb_Sex));
        assertEquals(date + " " + hour + "点", text(a, R.id.arbb_Birth));
        // The server works out the pillars again after the birth change, and the local record
        // takes the same value.
        assertEquals(serverBaby(1).getString("rigan"), BabyDataManager.getBaby(baby.getBabyId()).getRigan());

        click(a, R.id.arbb_Fit);
        Intent fit = nextStarted(a);
        assertEquals(FitAnalyActivity.class.getName(), fit.getComponent().getClassName());
        assertEquals(baby.getBabyId(), fit.getStringExtra("fitanalysign"));

        // The delete button is found by its label; the confirm button in the dialog that follows
        // performs the delete.
        withText(a.getWindow().getDecorView(), "删除").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.arbb_Confirm_Out).performClick();
        waitFor(a::isFinishing, 5000);
        assertEquals("删除宝宝成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, BabyDataManager.getAllBabies().size());
        // Deleting the current baby makes the remaining first baby current.
        assertEquals(first.getBabyId(), BabyDataManager.getCurrentBabyId());
        assertEquals(1, serverBabies().length());
        assertEquals("大米", serverBaby(0).getString("name"));
    }

    /** Refusals: an empty nickname, the same sex, a birth the server refuses, the last baby, a cancelled
     *  pick, a picked file that is no picture, an upload the server refuses. */
    @Test
    @Config(shadows = AppTestBase.DeviceBitmapFactory.class)
    public void refusedChangesLeaveTheBabyAsItWas() throws Exception {
        MyBabyActivityTest.signedIn("13800000822");
        BabyData baby = boundBaby("大米");
        BbInfoActivtiy a = open(baby).get();

        click(a, R.id.arbb_SwitchNick);
        SwitchInfoActivtiy s = start(SwitchInfoActivtiy.class, nextStarted(a));
        // The edit screen shows the label of the field being edited.
        assertEquals("宝宝昵称", text(s, R.id.arbb_Tip));
        click(s, R.id.arbb_Complete);
        assertEquals("宝宝昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
        click(s, R.id.arbb_SwitchCancel);
        // Cancel closes the edit screen without the empty nickname being checked or sent.
        assertTrue(s.isFinishing());

        pickSex(a, 1);
        // Item 1 gives sex "1", which this baby already has, so the change is refused locally and
        // the refusal toast shows at once, with no wait.
        assertEquals("与原来的内容相同，无需修改", ShadowToast.getTextOfLatestToast());

        pickBirth(a, 4);
        waitFor(() -> "修改失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The label and the stored birth keep the old value after the server refuses.
        assertEquals("2024-05-01 8点", text(a, R.id.arbb_Birth));
        assertEquals("2024-05-01", BabyDataManager.getBaby(baby.getBabyId()).getBirth());

        click(a, R.id.arbb_SwitchPic);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // A cancelled pick brings no data; run(300) lets any queued work finish before the next
        // pick.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        run(300);
        // A .png name holding plain text, so the file name alone cannot make it pass as an image.
        File text = File.createTempFile("baby", ".png");
        text.deleteOnExit();
        java.nio.file.Files.write(text.toPath(), "no picture".getBytes("UTF-8"));
        click(a, R.id.arbb_SwitchPic);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(text)));
        waitFor(() -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
        a.showLoading();
        // The upload listener is fed a failing reply directly: code "0" with a message, which must
        // close the loading dialog and show that message.
        new BabyWebUrlListener(a).onSuccess("{\"code\":\"0\",\"msg\":\"图片数据有误，请重新选择\"}");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("图片数据有误，请重新选择", ShadowToast.getTextOfLatestToast());

        withText(a.getWindow().getDecorView(), "删除").performClick();
        // With only one baby left the delete is refused and the screen stays open.
        assertEquals("至少要保留一个宝宝", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        JSONObject onServer = serverBaby(0);
        assertEquals("大米", onServer.getString("name"));
        assertEquals("1", onServer.getString("sex"));
        assertEquals("2024-05-01", onServer.getString("birthday"));
        // An empty avator shows that none of the refused uploads reached the server.
        assertEquals("", onServer.getString("avator"));
        assertEquals(1, BabyDataManager.getAllBabies().size());
    }

    /** Signed out, the delete button is hidden. */
    @Test
    public void deleteIsHiddenWhenSignedOut() throws Exception {
        // Stored only locally with bind id "0", as a signed-out baby.
        BabyData b = new BabyData();
        b.setBabyId("local-1");
        b.setName("小米");
        b.setBindUserId("0");
        BabyDataManager.insertBaby(b);
        BbInfoActivtiy a = open(b).get();
        assertNull(withText(a.getWindow().getDecorView(), "删除"));
        assertEquals("小米", text(a, R.id.arbb_Nick));
        // An unset sex shows a placeholder text instead of a value.
        assertEquals("未填写", text(a, R.id.arbb_Sex));
    }

    private static ActivityController<BbInfoActivtiy> open(BabyData baby) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BbInfoActivtiy.class);
        // The baby goes in the "change" extra; setup() runs create, start and resume so the fields
        // are filled in before the test reads them.
        return Robolectric.buildActivity(BbInfoActivtiy.class, intent.putExtra("change", baby)).setup();
    }

    private static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    private static JSONObject serverBaby(int i) throws Exception {
        return serverBabies().getJSONObject(i);
    }

    /** A 24x24 PNG written to a file, as a picker's answer. */
    private static Uri smallPng() throws Exception {
        // One diagonal line so the picture is not uniform; it is encoded with the JVM's ImageIO
        // rather than Android code.
        BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 24; i++) {
            image.setRGB(i, i, 0xff6680);
        }
        File file = File.createTempFile("baby", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }
}
