/* Stand-in for the maker's widgets (oms.mmc.widget.DatePopupWindow): a popup holding a DatePicker
 * with Cancel and OK buttons (tags "cancel", "ok"); OK reports the picked date and hour. */
package oms.mmc.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class DatePopupWindow extends PopupWindow {

    private final DatePicker datePicker;
    private final DatePicker.DateTimePickerListener listener;
    private boolean lunarMode;

    public DatePopupWindow(Activity activity, DatePicker.DateTimePickerListener listener) {
        super(activity);
        this.listener = listener;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelButton = new Button(activity);
        cancelButton.setTag("cancel");
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button okButton = new Button(activity);
        okButton.setTag("ok");
        okButton.setText("确定");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(okButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        datePicker = new DatePicker(activity);
        root.addView(datePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setCancelable(true);
    }

    /** 能否点弹窗外面关闭 */
    public void setCancelable(boolean cancelable) {
        setOutsideTouchable(cancelable);
    }

    /**
     * 只记录请求：这里没有农历，选择的总是公历日期。
     */
    public void setLunarMode(boolean lunar) {
        lunarMode = lunar;
    }

    private void confirm() {
        if (listener != null) {
            listener.onDateTimeSet(datePicker, DatePicker.TYPE_SOLAR, datePicker.getYear(),
                    datePicker.getMonth(), datePicker.getDay(), datePicker.getHour(),
                    datePicker.getText(), false);
        }
        dismiss();
    }
}
