/*
 * Full-screen host for a PayFragment that is built from the launching Intent. The activity passes
 * activity results, back presses, restarts and state restore on to the fragment, but only while
 * hasPayFragment holds. Ads and statistics are switched off, and the right title button is hidden.
 */
package oms.mmc.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.R;
import oms.mmc.app.callback.ActivityCallback;
import oms.mmc.app.fragment.BaseMMCFragmentActivity;

public class MMCPayActivity extends BaseMMCFragmentActivity {
    public static final String TAG = MMCPayActivity.class.getSimpleName();

    protected PayFragment payFragment;

    @Override
    protected void setupBackButton(Button button) {
        button.setOnClickListener(new PayClickListener(this));
    }

    @Override
    protected void setupTitleView(TextView title) {
        title.setText(R.string.com_velviria_pay_act_name);
    }

    protected boolean hasPayFragment() {
        // Before onCreate assigns payFragment this is false, so every forwarding method falls back
        // to default behaviour.
        return payFragment != null  && payFragment instanceof ActivityCallback;
    }

    @Override
    protected void setupRightButton(Button button) {
        button.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (hasPayFragment()) {
            payFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back action runs when there is no fragment or when handleBackPressed returns
        // false. A true result means the fragment consumed the press.
        if (!hasPayFragment() || !payFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are switched off before super.onCreate, so they are already in effect while
        // the base class is created.
        setAdEnabled(false);
        setStatisticsEnabled(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_velviria_frame_layout);

        payFragment = PayFragment.newInstance(getIntent());
        addFragment(R.id.com_velviria_frame_container, payFragment);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (hasPayFragment()) {
            payFragment.onActivityRestart();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onCreate, so payFragment is already assigned here; the fragment
        // restores its state before super runs.
        if (hasPayFragment()) {
            payFragment.restoreState(savedInstanceState);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
}
