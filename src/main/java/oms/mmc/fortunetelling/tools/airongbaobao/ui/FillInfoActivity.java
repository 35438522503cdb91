/*
 * Hosts FillInfoFragment for the info-filling flow, choosing its mode from the "fillinfotype"
 * extra, which defaults to 0. A receiver registered in onCreate listens for the close action and
 * finishes this activity, so other screens can close it by broadcast. onDestroy unregisters that
 * receiver, pairing it with the registration.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.app.fragment.BaseMMCFragmentActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.fragment.FillInfoFragment;

public class FillInfoActivity extends BaseMMCFragmentActivity {
    private int fillInfoType;

    private CloseReceiver closeReceiver;

    private void registerCloseReceiver() {
        closeReceiver = new CloseReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // This action string must match the one checked in CloseReceiver.onReceive and the one the
        // broadcast sender uses.
        intentFilter.addAction("oms.mmc.arbb.broadcast.hacc.close");
        registerReceiver(closeReceiver, intentFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fillinfo);
        registerCloseReceiver();
        fillInfoType = getIntent().getIntExtra("fillinfotype", 0);
        showFragment();
    }

    @Override
    protected void setupTitleView(TextView titleView) {
        titleView.setText(R.string.arbb_finfo_title);
    }

    @Override
    protected void setupRightButton(Button button) {
        super.setupRightButton(button);
        // The right title button is hidden on this screen.
        button.setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate; closeReceiver is always set by then.
        unregisterReceiver(closeReceiver);
    }

    private void showFragment() {
        FillInfoFragment fragment = FillInfoFragment.newInstance(fillInfoType);
        // Using replace keeps a single fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.arbb_Contain, fragment).commit();
    }

    private class CloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("oms.mmc.arbb.broadcast.hacc.close".equals(action)) {
                FillInfoActivity.this.finish();
            }
        }
    }

}
