/*
 * Tests the find-password flow. FindPwdActivity asks the server to send a code, the test reads
 * that code with smsCode and submits it, and the screen then starts ChangePwdActivity with the
 * phone and a token, where the reset happens. Logging in against the server shows which password
 * is active afterwards. The second test checks an invalid phone, a wrong code, an unknown phone
 * with a valid code, and differing passwords on the reset screen. type is static so
 * CreatePwdActivityTest can share it.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 11: find password (token, SMS code, code check) then the reset in ChangePwdActivity. */
public class FindPwdActivityTest extends AppTestBase {

    @Test
    public void findPasswordResetsIt() throws Exception {
        signUp("13700001101", "old1101");
        final FindPwdActivity find = start(FindPwdActivity.class, new Intent());
        type(find, R.id.arbb_InputPhone, "13700001101");
        // click returns the button, whose text then shows the countdown.
        TextView obtain = (TextView) click(find, R.id.arbb_ObtainYzm);
        type(find, R.id.arbb_InputYzm, smsCode("13700001101"));
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The countdown starts at 60 seconds once the code is sent.
        assertEquals("60秒", obtain.getText().toString());
        click(find, R.id.arbb_Reg_Btn);
        waitFor(find::isFinishing, 5000);
        // The code check has finished, so its loading dialog is closed.
        assertFalse(find.codeLoadingDialog.isShowing());

        Intent next = nextStarted(find);
        assertEquals(ChangePwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13700001101", next.getStringExtra("phone"));
        // The token the server returned is passed on to the reset screen.
        assertFalse(next.getStringExtra("token").isEmpty());
        final ChangePwdActivity change = start(ChangePwdActivity.class, next);
        assertEquals("当前账号：13700001101", ((TextView) change.findViewById(R.id.arbb_account_tip)).getText().toString());
        type(change, R.id.arbb_InputPwd, "new1101");
        type(change, R.id.arbb_Entry_Pwd, "new1101");
        click(change, R.id.arbb_Reg_Btn);
        waitFor(change::isFinishing, 5000);
        assertEquals("密码已重置，请使用新密码登录", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server("member/login", "phone", "13700001101", "password", "new1101").getInt("code"));
        // The old password is now refused (code 0).
        assertEquals(0, server("member/login", "phone", "13700001101", "password", "old1101").getInt("code"));
    }

    /** A wrong code and an unknown phone are refused with the code's message; mismatched passwords here. */
    @Test
    public void wrongCodeAndMismatchedPasswordsAreRefused() throws Exception {
        signUp("13700001102", "old1102");
        final FindPwdActivity find = start(FindPwdActivity.class, new Intent());
        click(find, R.id.arbb_ObtainYzm);
        // An empty phone is refused locally, so the toast is there at once.
        assertEquals("请输入正确的11位手机号码", ShadowToast.getTextOfLatestToast());
        type(find, R.id.arbb_InputPhone, "13700001102");
        click(find, R.id.arbb_ObtainYzm);
        String code = smsCode("13700001102");
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Any code different from the real one; if the real code is 000000, 000001 is used.
        type(find, R.id.arbb_InputYzm, code.equals("000000") ? "000001" : "000000");
        click(find, R.id.arbb_Reg_Btn);
        waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(find.codeLoadingDialog.isShowing());
        // Clearing toasts keeps the next waitFor from matching the identical earlier message.
        ShadowToast.reset();
        // An unknown phone with a valid code gets the same wrong-code message.
        type(find, R.id.arbb_InputPhone, "13700001199");
        type(find, R.id.arbb_InputYzm, code);
        click(find, R.id.arbb_Reg_Btn);
        waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(find.isFinishing());
        assertNull(nextStarted(find));

        // The reset screen is built directly with a dummy token, because its mismatch check runs
        // before the token is used.
        Intent intent = new Intent().putExtra("phone", "13700001102").putExtra("token", "t").putExtra("yzm", code);
        ChangePwdActivity change = start(ChangePwdActivity.class, intent);
        type(change, R.id.arbb_InputPwd, "new1102");
        type(change, R.id.arbb_Entry_Pwd, "new1103");
        click(change, R.id.arbb_Reg_Btn);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // Only the second field is emptied after a mismatch here.
        assertEquals("", ((EditText) change.findViewById(R.id.arbb_Entry_Pwd)).getText().toString());
        assertTrue(!change.isFinishing() && !change.pwdLoadingDialog.isShowing());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
