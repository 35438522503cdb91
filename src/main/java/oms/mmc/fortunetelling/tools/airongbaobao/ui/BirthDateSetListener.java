/*
 * Takes a date and hour from the picker and writes them into the birth fields of BbInfoActivtiy:
 * zero-padded month and day strings, a yyyy-MM-dd date, the hour, and a shared Calendar set to
 * that hour. It builds the display text from the calendar plus birthSuffix. Only if that text
 * differs from the birth view's current text does it send updateBabyField code 2 with the time in
 * epoch seconds. The minute and lunar arguments are ignored.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import java.util.Calendar;

import oms.mmc.util.ArbbLog;
import oms.mmc.util.DateFormatUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.widget.DatePicker;

class BirthDateSetListener implements DatePicker.DateTimePickerListener {
    final BbInfoActivtiy activity;

    BirthDateSetListener(BbInfoActivtiy activity) {
        this.activity = activity;
    }

    @Override
    public void onDateTimeSet(DatePicker datePicker, int type, int year, int month, int day, int hour, String minute, boolean lunar) {
        // Single digits get a leading zero: 2020, 3, 7 gives month "03", day "07" and date
        // "2020-03-07", while month 11 stays "11".
        if (month < 10) {
            activity.birthMonth = "0" + month;
        } else {
            activity.birthMonth = "" + month;
        }
        if (day < 10) {
            activity.birthDay = "0" + day;
        } else {
            activity.birthDay = "" + day;
        }
        activity.birthDate = year + "-" + activity.birthMonth + "-" + activity.birthDay;
        activity.birthHour = "" + hour;
        if (ArbbLog.debug) {
            ArbbLog.info((Object) "arbb", " baby_birth:  " + activity.birthDate + " baby_time: " + activity.birthHour);
        }
        // The calendar is created on first use and then reused across picks.
        if (activity.birthCalendar == null) {
            activity.birthCalendar = Calendar.getInstance();
        }
        activity.birthCalendar.set(Calendar.YEAR, year);
        // Calendar months are zero-based, so the picker's month 3 is stored as 2.
        activity.birthCalendar.set(Calendar.MONTH, month - 1);
        activity.birthCalendar.set(Calendar.DATE, day);
        activity.birthCalendar.set(Calendar.HOUR_OF_DAY, hour);
        // Minutes, seconds and milliseconds are zeroed so the same date and hour always give the
        // same instant.
        activity.birthCalendar.set(Calendar.MINUTE, 0);
        activity.birthCalendar.set(Calendar.SECOND, 0);
        activity.birthCalendar.set(Calendar.MILLISECOND, 0);

        // Dividing by 1000 turns milliseconds into seconds for the update call.
        long secondInMillis = activity.birthCalendar.getTimeInMillis() / 1000L;
        // Hour 0 uses the pattern "H" and shows "0". Other hours use "HH", so 9 shows as "09" and
        // 15 as "15".
        if (hour == 0) {
            activity.birthDateText = DateFormatUtils.format(activity.birthCalendar.getTimeInMillis(), "yyyy-MM-dd H") + activity.birthSuffix;
        } else {
            activity.birthDateText = DateFormatUtils.format(activity.birthCalendar.getTimeInMillis(), "yyyy-MM-dd HH") + activity.birthSuffix;
        }
        String oldTime = ViewUtils.getText(activity.birthText);
        if (activity.birthDateText.equals(oldTime)) {
            ToastUtils.show(ViewUtils.getString(R.string.arbb_recycle_up));
        } else {
            if (ArbbLog.debug) {
                ArbbLog.info((Object) "arbb", " 两个时间相比:   strDate: " + activity.birthDateText + "  oldTime:  " + oldTime);
            }
            activity.updateBabyField(2, String.valueOf(secondInMillis));
        }
    }
}
