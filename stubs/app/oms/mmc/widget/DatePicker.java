/* Stand-in for the maker's widgets (oms.mmc.widget.DatePicker): year, month, day and hour pickers
 * built in code. Only solar (Gregorian) dates are offered; lunar dates are not available here. */
package oms.mmc.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

public class DatePicker extends LinearLayout {

    /** 公历 */
    public static final int TYPE_SOLAR = 0;

    public static final int MIN_YEAR = 1901;
    public static final int MAX_YEAR = 2100;

    /**
     * 选择完成的回调。month 从 1 开始；text 是 "yyyy-MM-dd HH:00" 形式的文字；lunar 表示是否农历。
     */
    public interface DateTimePickerListener {
        void onDateTimeSet(DatePicker picker, int type, int year, int month, int day, int hour,
                String text, boolean lunar);
    }

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;

    public DatePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        Calendar now = Calendar.getInstance();
        yearPicker = addPicker(context, "year", MIN_YEAR, MAX_YEAR, now.get(Calendar.YEAR));
        monthPicker = addPicker(context, "month", 1, 12, now.get(Calendar.MONTH) + 1);
        dayPicker = addPicker(context, "day", 1, now.getActualMaximum(Calendar.DAY_OF_MONTH),
                now.get(Calendar.DAY_OF_MONTH));
        hourPicker = addPicker(context, "hour", 0, 23, now.get(Calendar.HOUR_OF_DAY));

        NumberPicker.OnValueChangeListener dayRangeUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        yearPicker.setOnValueChangedListener(dayRangeUpdater);
        monthPicker.setOnValueChangedListener(dayRangeUpdater);
    }

    private NumberPicker addPicker(Context context, String tag, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setTag(tag);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /** 年或月变化后，日的最大值跟着当月天数变 */
    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (dayPicker.getValue() > maxDay) {
            dayPicker.setValue(maxDay);
        }
        dayPicker.setMaxValue(maxDay);
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    /** 从 1 开始的月份 */
    public int getMonth() {
        return monthPicker.getValue();
    }

    public int getDay() {
        return dayPicker.getValue();
    }

    public int getHour() {
        return hourPicker.getValue();
    }

    public String getText() {
        return String.format(Locale.US, "%d-%02d-%02d %02d:00", getYear(), getMonth(), getDay(), getHour());
    }
}
