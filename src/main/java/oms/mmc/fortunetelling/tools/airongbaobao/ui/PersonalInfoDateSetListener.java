/*
 * Turns a picked date and hour into a Unix time in seconds and submits it as a type "3" user-info
 * update, which PersonalInfoUpdateListener later stores and formats back for display.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import java.util.Calendar;

import oms.mmc.util.DateFormatUtils;
import oms.mmc.util.ArbbLog;
import oms.mmc.widget.DatePicker;

class PersonalInfoDateSetListener implements DatePicker.DateTimePickerListener {
    private final PersonalInfoActivity activity;

    PersonalInfoDateSetListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateTimeSet(DatePicker datePicker, int type, int year, int month,
                  int day, int hour, String minute, boolean lunar) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // The picker counts months from 1 while Calendar counts from 0, so the month is lowered by
        // one.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // 以秒为单位提交
        long timeInMills = calendar.getTimeInMillis() / 1000;
        // Formatted only for the debug log; the request sends the raw seconds.
        String strDate = DateFormatUtils.format(timeInMills, "yyyy-MM-dd");
        if (ArbbLog.DEBUG) { // 日志输出限制
            ArbbLog.debug("arbb", " strDate: " + " "
                    + strDate + " timeInMills: " + timeInMills);
        }
        activity.updateUserInfo("3", String.valueOf(timeInMills));
    }
}
