/*
 * Robolectric test of logging out from SetInfoActivity through LogoutDialog. It cancels first,
 * then confirms, then checks that the local user keys are cleared and that the server rejects the
 * old token.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;
import oms.mmc.fortunetelling.tools.airongbaobao.dialog.LogoutDialog;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.keys.DataKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 13: log out from the settings through the confirm dialog (取消 keeps the user); the session
 *  ends on both sides. */
public class SetInfoActivityTest extends AppTestBase {

    @Test
    public void logoutClearsTheUser() throws Exception {
        // The token is kept so the server can be asked after logout whether it still accepts it.
        final String token = signedIn("13700001301", "pass1301")
                .getJSONObject("tokenInfo").getString("access_token");
        final SetInfoActivity a = start(SetInfoActivity.class, new Intent());
        final TextView login = (TextView) a.findViewById(R.id.arbb_Login_Tv);
        assertEquals("退出登录", login.getText().toString());
        click(a, R.id.arbb_Login);
        // The cancel button is found in the latest dialog; run(300) gives any logout started by
        // mistake time to change the label.
        ShadowDialog.getLatestDialog().findViewById(R.id.arbb_Cancel_Out).performClick();
        run(300);
        assertEquals("退出登录", login.getText().toString());
        click(a, R.id.arbb_Login);
        LogoutDialog dialog = (LogoutDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming starts the logout; the label changing to 登录/注册 marks that it has finished.
        dialog.findViewById(R.id.arbb_Confirm_Out).performClick();
        waitFor(() -> "登录/注册".equals(login.getText().toString()), 5000);

        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        // Keys 0 and 5 both read back as empty strings after logout.
        assertEquals("", BabyDataManager.getValue(DataKeys.getUserKey(0)));
        assertEquals("", BabyDataManager.getValue(DataKeys.getUserKey(5)));
        // code -1 from baby/list for the old token shows the server session has ended too.
        assertEquals(-1, server("baby/list", "access_token", token).getInt("code"));
    }
}
