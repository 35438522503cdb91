/* Stand-in for the maker's pay library (oms.mmc.pay.PayClickListener): the pay screen's back button. */
package oms.mmc.pay;

import android.view.View;

public class PayClickListener implements View.OnClickListener {

    private final MMCPayActivity activity;

    public PayClickListener(MMCPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
