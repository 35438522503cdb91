/*
 * Wraps an AlertDialog list. Each show call builds and shows a new dialog from the items array. A
 * tap dismisses it and reports the tapped index and its label to the listener, if one was set
 * before the tap.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 性别选择框：列出传入的选项，点选一项后关闭并回调所选位置和文字
 */
public class SexPickerDialog {
    private final Activity activity;
    private final String[] items;
    /**
     * May stay null, in which case a tap only closes the dialog.
     */
    private GenderPickedListener listener;

    public SexPickerDialog(Activity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    public void setOnGenderPickedListener(GenderPickedListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            // which indexes the same array passed to setItems, so items[which] is
                            // the tapped label.
                            listener.onGenderPicked(which, items[which]);
                        }
                    }
                })
                .show();
    }

    /**
     * 选中回调：position 为选项下标，label 为选项文字
     */
    public interface GenderPickedListener {
        void onGenderPicked(int position, String label);
    }
}
