/*
 * Tests the create-password screen for a signed-in member. It types with FindPwdActivityTest.type,
 * submits, and then logs in against the test server to see which password works. A 5-character
 * entry is refused locally at once. Two entries that differ go to the server, which refuses them;
 * both fields are then emptied and the old password still logs in.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static oms.mmc.fortunetelling.tools.airongbaobao.ui.FindPwdActivityTest.type;

/** Job 12: the signed-in member sets a password, typed twice, through editPassword. */
public class CreatePwdActivityTest extends AppTestBase {

    @Test
    public void createPasswordSetsIt() throws Exception {
        signedIn("13700001201", "old1201");
        final CreatePwdActivity a = start(CreatePwdActivity.class, new Intent());
        type(a, R.id.arbb_IntputPwd1_Et, "new1201");
        type(a, R.id.arbb_IntputPwd2_Et, "new1201");
        click(a, R.id.arbb_Complete);
        waitFor(a::isFinishing, 5000);
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        // A login code of 1 with the new password shows it took effect.
        assertEquals(1, server("member/login", "phone", "13700001201", "password", "new1201").getInt("code"));
    }

    /** A short entry is refused here; two different ones by the server, which empties both fields. */
    @Test
    public void createPasswordRefusesShortOrDifferentEntries() throws Exception {
        signedIn("13700001202", "old1202");
        final CreatePwdActivity a = start(CreatePwdActivity.class, new Intent());
        type(a, R.id.arbb_IntputPwd1_Et, "12345");
        click(a, R.id.arbb_Complete);
        // The check is local, so the toast is there right after the click, with no wait.
        assertEquals("密码为6-16位字母、数字或符号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.arbb_IntputPwd1_Et, "new1202");
        type(a, R.id.arbb_IntputPwd2_Et, "new1203");
        click(a, R.id.arbb_Complete);
        // The mismatch is refused by the server, so the test waits for the toast.
        waitFor(() -> "两次输入的密码不一致".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("", ((EditText) a.findViewById(R.id.arbb_IntputPwd1_Et)).getText().toString());
        assertEquals("", ((EditText) a.findViewById(R.id.arbb_IntputPwd2_Et)).getText().toString());
        // After the refusal the screen stays open and its loading dialog is closed.
        assertFalse(a.isFinishing() || a.pwdLoadingDialog.isShowing());
        // The old password still logs in, so nothing was changed.
        assertEquals(1, server("member/login", "phone", "13700001202", "password", "old1202").getInt("code"));
    }
}
