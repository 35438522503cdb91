/*
 * Turns a picked date and hour into the add-baby screen's birth fields, building the text in the
 * activity's shared StringBuilder and emptying it afterwards so the next pick starts from nothing.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import oms.mmc.widget.DatePicker;

/**
 * 选择日期后更新出生时间的显示
 */
class AddBabyDateListener implements DatePicker.DateTimePickerListener {
    private final AddBabyActivity activity;

    AddBabyDateListener(AddBabyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateTimeSet(DatePicker datePicker, int type, int year, int month,
                  int day, int hour, String minute, boolean lunar) {
        activity.builder.append(year);
        activity.builder.append("-");
        activity.builder.append(month);
        activity.builder.append("-");
        activity.builder.append(day);
        // Taken before the hour is appended, so birthDate holds only year-month-day, with each
        // part unpadded.
        activity.birthDate = activity.builder.toString();
        activity.birthTime = String.valueOf(hour);
        activity.builder.append(" ");
        activity.builder.append(hour);
        activity.birthView.setText(activity.builder.toString() + "点");
        activity.builder.delete(0, activity.builder.length());
    }
}
