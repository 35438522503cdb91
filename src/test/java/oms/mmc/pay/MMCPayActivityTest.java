/*
 * Starts the pay screen the way an outside caller would, for a result, and checks three things:
 * the texts it shows, the order id it hands to its fragment, and that its back button finishes it
 * with a cancelled result. The shownTexts helper gathers the visible TextViews so the whole screen
 * can be compared as one string.
 */
package oms.mmc.pay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MMCPayActivityTest extends AppTestBase {

    /** Job 28: no screen of the app opens the pay screen, so it is started as a program would, for a
     *  result: it shows its title and the billing stand-in, and back answers unpaid. */
    @Test
    public void payScreenOpensAndAnswersUnpaid() throws Exception {
        // A bare Activity is only needed as the caller that records the request; its request code
        // 7 is not checked later.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        caller.startActivityForResult(new Intent(caller, MMCPayActivity.class).putExtra("orderid", "o-1"), 7);
        // The intent recorded for the result request is taken back and used to build
        // MMCPayActivity, so the screen gets the caller's extras (orderid "o-1").
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        MMCPayActivity pay = start(MMCPayActivity.class, intent);

        List<TextView> shown = new ArrayList<TextView>();
        shownTexts(pay.getWindow().getDecorView(), shown);
        StringBuilder screen = new StringBuilder();
        for (TextView t : shown) {
            screen.append(t.getText()).append('|');
        }
        // Each visible text is followed by '|', so three texts give "返回|支付|此处无法支付，订单未支付|",
        // trailing bar included.
        assertEquals("返回|支付|此处无法支付，订单未支付|", screen.toString()); // no right button
        assertEquals("o-1", pay.payFragment.getArguments().getString("orderid"));

        // The back text is the first entry because the walk visits views in tree order, parents
        // before children.
        shown.get(0).performClick();                             // 返回
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
    }

    /**
     * Walks the view tree depth first, adding every TextView whose isShown is true; a hidden
     * TextView is skipped, but its children would still be visited if it were a ViewGroup.
     */
    private static void shownTexts(View v, List<TextView> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                shownTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
