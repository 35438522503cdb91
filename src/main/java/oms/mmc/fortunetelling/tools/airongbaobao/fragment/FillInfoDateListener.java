/*
 * Receives the chosen birth date and hour from the date popup and writes them into the
 * FillInfoFragment fields that submitInfo sends and BabySaveListener later reads, then shows the
 * result in birthDayTv.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import oms.mmc.util.ArbbLog;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.widget.DatePicker;

/**
 * 填写个人信息界面 的日期选择方法
 */
class FillInfoDateListener implements DatePicker.DateTimePickerListener {
	final FillInfoFragment fragment;

	FillInfoDateListener(FillInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDateTimeSet(DatePicker picker, int type, int year, int month, int day, int hour, String dateStr, boolean lunar) {
		if (ArbbLog.isDebug)
			ArbbLog.log("arbb", " date:  " + dateStr);
		// Month and day are padded to two digits, so 3 and 7 become "03" and "07", while 11 stays
		// "11".
		if (month < 10) {
			fragment.birthMonth = "0" + month;
		} else {
			fragment.birthMonth = "" + month;
		}
		if (day < 10) {
			fragment.birthDay = "0" + day;
		} else {
			fragment.birthDay = "" + day;
		}
		fragment.birthDate = year + "-" + fragment.birthMonth + "-" + fragment.birthDay;
		// The hour is stored without padding, so 8 stays "8"; on screen it is followed by the
		// arbb_dian_time string.
		fragment.birthTime = hour + "";
		if (ArbbLog.isDebug)
			ArbbLog.log("arbb", " baby_birth:  " + fragment.birthDate + " baby_time: " + fragment.birthTime + "hour: " + hour);
		final String dian = ViewUtils.getString(R.string.arbb_dian_time);
		fragment.birthDayTv.setText(fragment.birthDate + "  " + fragment.birthTime + dian);
	}
}
