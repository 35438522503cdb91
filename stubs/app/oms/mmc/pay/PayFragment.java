/*
 * Stand-in for the maker's billing UI (oms.mmc.pay.PayFragment): a plain billing stand-in. It shows
 * that payment is not available here and reports the order as unpaid (RESULT_CANCELED).
 */
package oms.mmc.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import oms.mmc.app.callback.ActivityCallback;

public class PayFragment extends Fragment implements ActivityCallback {

    private static final String TAG = "PayFragment";

    public static PayFragment newInstance(Intent intent) {
        PayFragment fragment = new PayFragment();
        Bundle args = new Bundle();
        if (intent != null && intent.getExtras() != null) {
            args.putAll(intent.getExtras());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportUnpaid();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setText("此处无法支付，订单未支付");
        text.setGravity(Gravity.CENTER);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        return text;
    }

    private void reportUnpaid() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    /** The activity handles the back press itself (it closes with the unpaid result). */
    public boolean handleBackPressed() {
        reportUnpaid();
        return false;
    }

    public void onActivityRestart() {
    }

    public void restoreState(Bundle savedInstanceState) {
    }
}
