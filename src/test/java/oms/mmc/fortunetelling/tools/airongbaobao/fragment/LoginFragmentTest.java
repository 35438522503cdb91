/*
 * Drives the login screen under Robolectric, with accounts, babies and codes arranged through
 * AppTestBase helpers (signUp, server, smsCode) before each screen is opened. Each test arranges
 * server and local data first, opens LoginActivity with open(), fills the fields through type or
 * logIn, then checks toasts, stored user fields read by user(key), dialogs and the next started
 * activity. Replies to requests arrive asynchronously, so any assertion that depends on one is
 * wrapped in waitFor with a 5 s limit. A baby made by localBaby exists on the server but is kept
 * locally with bind id "0", which is what the sync dialog offers.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;
import oms.mmc.fortunetelling.tools.airongbaobao.database.BabyData;
import oms.mmc.fortunetelling.tools.airongbaobao.dialog.BabySyncDialog;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.keys.DataKeys;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.FillInfoActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.FitAnalyActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 to 10: phone and password login with the baby sync, third-party login, register. */
public class LoginFragmentTest extends AppTestBase {

    /** Job 8: the account's babies are stored, the local unbound baby is offered and bound on 确定. */
    @Test
    public void loginLoadsTheAccountsBabiesAndSyncsALocalOne() throws Exception {
        // signUp returns the account's JSON, and its userInfo and tokenInfo give the user id and
        // the access token used below.
        JSONObject account = signUp("13700000801", "pass801");
        String userId = account.getJSONObject("userInfo").getString("user_id");
        // This baby is registered and then bound to the account with its token, so login should
        // store it locally with the account's user id and not offer it for sync.
        String bound = serverBaby("大宝");
        server("baby/bind", "access_token", account.getJSONObject("tokenInfo").getString("access_token"),
                "baby_ids", bound);
        BabyData local = localBaby("小宝");

        LoginActivity a = open(false);
        logIn(a, "13700000801", "pass801");
        // syncDialog returns only once a BabySyncDialog is the latest dialog and showing, so the
        // toast and stored values below are read after the login reply was handled.
        final BabySyncDialog dialog = syncDialog();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // user(0) reads the stored user field under DataKeys.getUserKey(0), which should now hold
        // the account's user id.
        assertEquals(userId, user(0));
        assertEquals(userId, BabyDataManager.getBaby(bound).getBindUserId());
        ListView list = (ListView) dialog.findViewById(R.id.arbb_NoSyn_Lw);
        // Only the unbound local baby is listed; the one already bound to the account is not
        // offered again.
        assertEquals(1, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.arbb_NoSynItem_Tv);
        // The row joins name, gender and birth date: name "小宝" with gender "1" and birth
        // "2024-05-01" shows as "小宝 男 2024-05-01".
        assertEquals("小宝 男 2024-05-01", row.getText().toString());

        // Confirm binds in the background, so waitFor polls until the local record carries the
        // user id before the screen and server are checked.
        dialog.findViewById(R.id.arbb_Confirm_Out).performClick();
        waitFor(() -> userId.equals(BabyDataManager.getBaby(local.getBabyId()).getBindUserId()), 5000);
        assertTrue(a.isFinishing());
        // The server then lists two babies: the one bound beforehand plus the one just synced.
        assertEquals(2, babiesOnServer(account).length());
    }

    /** Job 9: a third-party platform signs in through thirdLogin; the user is kept as a third-party one. */
    @Test
    public void thirdPartyLoginSignsIn() throws Exception {
        final LoginActivity a = open(false);
        // The arbb_Chat button starts third-party sign-in; the screen finishing is taken as its
        // success.
        a.findViewById(R.id.arbb_Chat).performClick();
        waitFor(a::isFinishing, 5000);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // Signing in again at member/login/open with the same open type and id should return the
        // same user, whose user_id must match the stored one.
        JSONObject same = server("member/login/open", "open_type", "Wechat", "open_id", "Wechat_user");
        assertEquals(same.getJSONObject("data").getJSONObject("userInfo").getString("user_id"), user(0));
        // User field 10 holds "1" after third-party sign-in and "0" after phone registration;
        // field 5 is only checked to be filled.
        assertEquals("1", user(10));
        assertFalse(user(5).isEmpty());
    }

    /** Job 10: token, SMS code with its 60 s countdown, registerMember; a new account fills in its baby. */
    @Test
    public void registerWithSmsCode() throws Exception {
        LoginActivity a = open(false);
        // arbb_reg_La switches the form to register mode, where the same submit button registers
        // instead of logging in.
        click(a, R.id.arbb_reg_La);
        type(a, R.id.arbb_InputPhone, "13700001001");
        // The countdown starts on the tap itself, before any reply: the label reads "60秒" and the
        // button is disabled.
        TextView obtain = (TextView) click(a, R.id.arbb_ObtainYzm);
        assertEquals("60秒", obtain.getText().toString());
        assertFalse(obtain.isEnabled());
        // smsCode reads the code issued for this number, and the field is filled before the sent
        // toast is awaited.
        type(a, R.id.arbb_InputYzm, smsCode("13700001001"));
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 5000);
        type(a, R.id.arbb_InputPwd, "pass1001");
        click(a, R.id.arbb_Reg_Btn);
        waitFor(a::isFinishing, 5000);

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0", user(10));
        // A new account has no babies, so FillInfoActivity follows with fillinfotype 1.
        Intent next = nextStarted(a);
        assertEquals(FillInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("fillinfotype", -1));
        // A fresh login call returning code 1 shows the account now exists with this password.
        assertEquals(1, server("member/login", "phone", "13700001001", "password", "pass1001").getInt("code"));
        // Advancing the main looper by 60 s runs the countdown out, which restores the label and
        // re-enables the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", obtain.getText().toString());
        assertTrue(obtain.isEnabled());
    }

    /** Login refusals: the code's checks send nothing; the server's wrong password keeps the screen. */
    @Test
    public void loginRefusesBadInputAndAWrongPassword() throws Exception {
        signUp("13700000802", "pass802");
        final LoginActivity a = open(false);
        // Submitting with an empty phone is refused by the local check with a toast, before
        // anything is sent.
        click(a, R.id.arbb_Reg_Btn);
        assertEquals("请输入正确的11位手机号码", ShadowToast.getTextOfLatestToast());
        // "12345" has five characters, below the 6 to 16 range, so it is refused locally and the
        // password field is emptied.
        logIn(a, "13700000802", "12345");
        assertEquals("密码为6-16位字母、数字或符号", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) a.findViewById(R.id.arbb_InputPwd)).getText().toString());

        // A well-formed but wrong password passes the local checks, and the server's refusal comes
        // back as a toast.
        logIn(a, "13700000802", "pass803");
        waitFor(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()), 5000);
        logIn(a, "13700000899", "pass802");
        waitFor(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // After both refusals no dialog is showing, the screen stays open and user(0) is still
        // empty.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
        assertEquals("", user(0));
    }

    /** Register refusals: an empty code is checked here, a wrong one by the server; no account is made. */
    @Test
    public void registerRefusesAMissingOrWrongCode() throws Exception {
        final LoginActivity a = open(false);
        click(a, R.id.arbb_reg_La);
        type(a, R.id.arbb_InputPhone, "13700001002");
        // A code is requested so that one is issued, but it is not typed yet.
        click(a, R.id.arbb_ObtainYzm);
        String code = smsCode("13700001002");
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 5000);
        type(a, R.id.arbb_InputPwd, "pass1002");
        click(a, R.id.arbb_Reg_Btn);
        // With the code field still empty, the local check refuses before any request.
        assertEquals("请输入6位数字验证码", ShadowToast.getTextOfLatestToast());
        // The chosen six digits always differ from the issued code: "000000", or "000001" if the
        // issued code is "000000".
        type(a, R.id.arbb_InputYzm, code.equals("000000") ? "000001" : "000000");
        click(a, R.id.arbb_Reg_Btn);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
        assertEquals("", user(0));
        // Logging in with this number still answers not-registered, which shows the failed
        // registration created no account.
        assertEquals("该手机号尚未注册",
                server("member/login", "phone", "13700001002", "password", "pass1002").getString("msg"));
    }

    /** The sync dialog binds only the babies left selected; a deselected one stays unbound here. */
    @Test
    public void syncBindsOnlyTheSelectedBabies() throws Exception {
        JSONObject account = signUp("13700000803", "pass803");
        // Two unbound local babies are created, so the dialog lists both, at positions 0 and 1.
        final BabyData first = localBaby("一宝");
        BabyData second = localBaby("二宝");
        LoginActivity a = open(false);
        logIn(a, "13700000803", "pass803");
        BabySyncDialog dialog = syncDialog();
        ListView list = (ListView) dialog.findViewById(R.id.arbb_NoSyn_Lw);
        // Clicking row 1 deselects the second baby, so only the first is bound on confirm.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        dialog.findViewById(R.id.arbb_Confirm_Out).performClick();

        String userId = account.getJSONObject("userInfo").getString("user_id");
        waitFor(() -> userId.equals(BabyDataManager.getBaby(first.getBabyId()).getBindUserId()), 5000);
        // The deselected baby keeps bind id "0", and the server lists a single baby whose id is
        // the first one's.
        assertEquals("0", BabyDataManager.getBaby(second.getBabyId()).getBindUserId());
        assertEquals(1, babiesOnServer(account).length());
        assertEquals(first.getBabyId(), babiesOnServer(account).getJSONObject(0).getString("babyId"));
    }

    /** From the profile entry, an account whose babies are all bound opens the first one's analysis. */
    @Test
    public void loginWithBoundBabiesOpensTheirAnalysis() throws Exception {
        JSONObject account = signUp("13700000804", "pass804");
        String bound = serverBaby("三宝");
        server("baby/bind", "access_token", account.getJSONObject("tokenInfo").getString("access_token"),
                "baby_ids", bound);
        // open(true) sets haveaccsign, as from the profile entry; because every baby is bound,
        // login opens the bound baby's analysis, makes it current and shows no sync dialog.
        final LoginActivity a = open(true);
        logIn(a, "13700000804", "pass804");
        waitFor(a::isFinishing, 5000);
        Intent next = nextStarted(a);
        assertEquals(FitAnalyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(bound, next.getStringExtra("fitanalysign"));
        assertEquals(bound, BabyDataManager.getCurrentBabyId());
        assertFalse(ShadowDialog.getLatestDialog() instanceof BabySyncDialog);
    }

    /** An empty oldInfo in the sign-in answer stores nothing; with no babies a new account fills one in. */
    @Test
    public void emptyOldInfoStoresNothing() throws Exception {
        LoginActivity a = open(false);
        LoginFragment f = (LoginFragment) a.getSupportFragmentManager().findFragmentById(R.id.arbb_Contain);
        // handleOldBabyInfo is called directly with an empty oldInfo object, so no network reply
        // is involved.
        f.handleOldBabyInfo(new JSONObject("{\"oldInfo\":{}}"));
        assertTrue(a.isFinishing());
        assertEquals(FillInfoActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals(0, BabyDataManager.getAllBabies().size());
    }

    /**
     * Starts LoginActivity with the haveaccsign extra and idles the main looper so work posted
     * during start has run before fields are used.
     */
    private static LoginActivity open(boolean hasAccount) {
        LoginActivity a = start(LoginActivity.class, new Intent().putExtra("haveaccsign", hasAccount));
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Fills phone and password and presses arbb_Reg_Btn, which submits the login while the form is
     * in login mode.
     */
    private static void logIn(Activity a, String phone, String password) {
        type(a, R.id.arbb_InputPhone, phone);
        type(a, R.id.arbb_InputPwd, password);
        click(a, R.id.arbb_Reg_Btn);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Polls for up to 5 s until the latest dialog is a showing BabySyncDialog, then returns it.
     */
    private static BabySyncDialog syncDialog() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BabySyncDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000);
        return (BabySyncDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the stored user value for a numbered key through DataKeys.getUserKey.
     */
    private static String user(int key) {
        return BabyDataManager.getValue(DataKeys.getUserKey(key));
    }

    /**
     * Registers a baby with gender "1", birthday 2024-05-01 and hour 8, and returns its server
     * baby_id.
     */
    private static String serverBaby(String name) throws Exception {
        return server("baby/register", "name", name, "gender", "1", "birthday", "2024-05-01", "hour", "8")
                .getJSONObject("data").getString("baby_id");
    }

    /** A baby entered here while signed out: on the server, kept locally with bind id "0". */
    private static BabyData localBaby(String name) throws Exception {
        BabyData b = new BabyData();
        b.setBabyId(serverBaby(name));
        b.setName(name);
        b.setGender("1");
        b.setBirth("2024-05-01");
        b.setTime("8");
        b.setBindUserId("0");
        BabyDataManager.insertBaby(b);
        return b;
    }

    /**
     * Lists the account's babies through baby/list with its access token, as the data.babies
     * array.
     */
    private static org.json.JSONArray babiesOnServer(JSONObject account) throws Exception {
        String token = account.getJSONObject("tokenInfo").getString("access_token");
        return server("baby/list", "access_token", token).getJSONObject("data").getJSONArray("babies");
    }
}
