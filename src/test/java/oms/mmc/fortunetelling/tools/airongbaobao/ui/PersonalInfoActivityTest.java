/*
 * Robolectric tests of PersonalInfoActivity and SwitchInfoActivtiy against the test server. The
 * main test signs in through LoginActivity and then edits nickname, area, birthday, gender and
 * avatar in that order. It then logs in on the server to confirm each value and opens the screen
 * again to see them reloaded. The other tests cover an unchanged gender with a refused session,
 * the rows shown when logged out, and the nickname checks. picture writes the PNG bytes to a cache
 * file and returns its Uri as the avatar pick.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.AppPrefs;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.keys.DataKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: the personal info screen (avatar, area, birthday, gender) and the user nickname screen. */
public class PersonalInfoActivityTest extends AppTestBase {

    /** A 1×1 PNG, the picture "picked" for the avatar. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** Signed in through the login screen, the user changes each item; it shows and reaches the server. */
    @Test
    public void signedInUserChangesNicknameAreaBirthdayGenderAndAvatar() throws Exception {
        // The member exists only on the server here; the login screen below creates the local
        // session.
        signUp("13500000101", "pass0101");
        final LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.arbb_InputPhone)).setText("13500000101");
        ((EditText) login.findViewById(R.id.arbb_InputPwd)).setText("pass0101");
        click(login, R.id.arbb_Reg_Btn);
        // Login runs asynchronously; the wait ends once AppPrefs reports a session.
        waitFor(() -> AppPrefs.isLoggedIn(login), 5000);

        // A controller is kept so pause and resume can be replayed after the nickname screen
        // closes.
        ActivityController<PersonalInfoActivity> c = Robolectric.buildActivity(PersonalInfoActivity.class).setup();
        final PersonalInfoActivity a = c.get();
        // the nickname row opens the nickname screen for the user (no baby id)
        click(a, R.id.arbb_UserNickLt);
        Intent next = nextStarted(a);
        assertEquals(SwitchInfoActivtiy.class.getName(), next.getComponent().getClassName());
        // The nickname screen receives an empty string under change; the nickname-checks test
        // starts it the same way.
        assertEquals("", next.getStringExtra("change"));
        // The captured intent is actually started, so the nickname screen's own save runs.
        final SwitchInfoActivtiy nick = start(SwitchInfoActivtiy.class, next);
        ((EditText) nick.findViewById(R.id.arbb_SwitchCon)).setText("小明爸爸");
        click(nick, R.id.arbb_Complete);
        waitFor(nick::isFinishing, 5000);
        // Pausing and resuming makes the info screen re-read the saved nickname.
        c.pause().resume();
        assertEquals("小明爸爸", text(a, R.id.arbb_UserNick));

        click(a, R.id.arbb_SwitchArea);   // the picker opens on 广东 广州
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        // Confirming the picker's default sends the area. Right after saving, the screen shows
        // 广东广州 with no space, while a fresh visit shows 广东 广州.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "广东广州".equals(text(a, R.id.arbb_Area)), 5000);
        // The loading dialog must be closed again once the save has finished.
        assertFalse(a.infoLoadingDialog.isShowing());

        click(a, R.id.arbb_UserBirthLt);   // the picker opens on today
        // The date picker is a PopupWindow, and its confirm view is found by the tag ok.
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag("ok").performClick();
        // The expected birthday is the current date in yyyy-MM-dd form.
        final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        waitFor(() -> today.equals(text(a, R.id.arbb_UserBirth)), 5000);

        click(a, R.id.arbb_UserSexLt);
        // Item 0 of the gender list is 女, which the server stores as gender 0, as checked below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> "女".equals(text(a, R.id.arbb_UserSex)), 5000);

        click(a, R.id.arbb_SwitchPic);
        // The avatar button starts a GET_CONTENT pick for a result; the test answers it with the
        // PNG file's Uri.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture(a)));
        // Key 2 stays empty until the upload succeeds, so the wait ends when the avatar address is
        // stored.
        waitFor(() -> !"".equals(BabyDataManager.getValue(DataKeys.getUserKey(2))), 5000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertFalse(a.infoLoadingDialog.isShowing());

        // on the server, and read back at the same levels on the next visit
        JSONObject user = server("member/login", "phone", "13500000101", "password", "pass0101")
                .getJSONObject("data").getJSONObject("userInfo");
        // A fresh member/login returns the stored profile, so every edit is checked on the server
        // side.
        assertEquals("小明爸爸", user.getString("nickname"));
        assertEquals("广东", user.getString("province"));
        assertEquals("广州", user.getString("city"));
        assertEquals("0", user.getString("gender"));
        // The server birthday is compared with the locally stored value under key 9, so the local
        // and server copies must agree.
        assertEquals(BabyDataManager.getValue(DataKeys.getUserKey(9)), user.getString("birthday"));
        String avatar = BabyDataManager.getValue(DataKeys.getUserKey(2));
        assertEquals(avatar, user.getString("avatar"));
        // The avatar address is fetched, and its length must equal the picked PNG's byte count,
        // which shows the uploaded bytes are what is served.
        assertEquals(PNG.length, new URL(avatar).openConnection().getContentLength());
        // A new instance reads every value from storage; the area now shows a space between
        // province and city.
        PersonalInfoActivity again = start(PersonalInfoActivity.class, new Intent());
        assertEquals("广东 广州", text(again, R.id.arbb_Area));
        assertEquals(today, text(again, R.id.arbb_UserBirth));
        assertEquals("女", text(again, R.id.arbb_UserSex));
    }

    /** The same gender sends nothing; a refused session shows the server's message and keeps all. */
    @Test
    public void sameGenderIsKeptAndRefusedChangesLeaveTheValues() throws Exception {
        // signedIn stores the session locally; the token is kept so the server session can be
        // ended further down.
        String token = signedIn("13500000102", "pass0102").getJSONObject("tokenInfo").getString("access_token");
        // Setting key 8 to 0 makes the shown gender 女, so picking item 0 chooses the same value.
        BabyDataManager.save(DataKeys.getUserKey(8), "0");
        final PersonalInfoActivity a = start(PersonalInfoActivity.class, new Intent());
        assertEquals("女", text(a, R.id.arbb_UserSex));
        click(a, R.id.arbb_UserSexLt);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // An unchanged value sends no request, so the toast appears at once and no wait is needed.
        assertEquals("与原来的内容相同，无需修改", ShadowToast.getTextOfLatestToast());
        assertFalse(a.infoLoadingDialog.isShowing());

        // Logging out only on the server leaves the local token stale, so the next change is
        // refused.
        server("member/logout", "access_token", token);
        click(a, R.id.arbb_UserSexLt);
        // Item 1 differs from the stored 0, so this change goes to the server and is refused.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("女", text(a, R.id.arbb_UserSex));
        // After the refusal, the shown text and the stored key 8 both keep the old value.
        assertEquals("0", BabyDataManager.getValue(DataKeys.getUserKey(8)));
        assertFalse(a.infoLoadingDialog.isShowing());

        click(a, R.id.arbb_SwitchPic);
        // The avatar upload with the stale token fails as well, and key 2 stays empty.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picture(a)));
        waitFor(() -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("", BabyDataManager.getValue(DataKeys.getUserKey(2)));
        assertFalse(a.infoLoadingDialog.isShowing());
    }

    /** Logged out, only the login rows show, and the avatar and nickname rows open the login screen. */
    @Test
    public void loggedOutRowsOpenLogin() throws Exception {
        PersonalInfoActivity a = start(PersonalInfoActivity.class, new Intent());
        assertEquals("未登录", text(a, R.id.arbb_UserNick));
        // isShown is false when the view or any ancestor is not visible, which confirms the area
        // row is hidden.
        assertFalse(a.findViewById(R.id.arbb_SwitchArea).isShown());
        click(a, R.id.arbb_SwitchPic);
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a, R.id.arbb_UserNickLt);
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    /** The nickname screen refuses an empty or blank name with the code's message; 取消 closes it. */
    @Test
    public void emptyNicknameIsRefusedAndCancelCloses() throws Exception {
        // A session is needed for the nickname screen to save; the server name asserted below,
        // 用户0103, must stay unchanged.
        signedIn("13500000103", "pass0103");
        SwitchInfoActivtiy s = start(SwitchInfoActivtiy.class, new Intent().putExtra("change", ""));
        assertEquals("用户昵称", text(s, R.id.arbb_Tip));
        click(s, R.id.arbb_Complete);
        assertEquals("用户昵称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) s.findViewById(R.id.arbb_SwitchCon)).setText("   ");
        // Resetting the toast record proves that the second message comes from the second click.
        ShadowToast.reset();
        click(s, R.id.arbb_Complete);
        assertEquals("用户昵称不能为空", ShadowToast.getTextOfLatestToast());
        // The pause gives any request that got through time to run; the screen must still be open
        // and the server name unchanged.
        run(300);
        assertFalse(s.isFinishing());
        assertEquals("用户0103", server("member/login", "phone", "13500000103", "password", "pass0103")
                .getJSONObject("data").getJSONObject("userInfo").getString("nickname"));
        click(s, R.id.arbb_SwitchCancel);
        assertTrue(s.isFinishing());
    }

    private static Uri picture(Activity a) throws Exception {
        // Writes the PNG bytes to picked.png in the cache dir, overwriting any earlier copy, and
        // returns its file Uri as the pick result.
        File f = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(PNG);
        }
        return Uri.fromFile(f);
    }

    private static String text(Activity a, int id) {
        // Casts straight to TextView, so a missing id throws instead of returning an empty string
        // as FitAnalyActivityTest.text does.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
