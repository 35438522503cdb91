/*
 * Collects a baby's name, sex and birth date and hour, then submits them through registerBaby. Its
 * package fields are written by FillInfoDateListener and submitInfo and read back by
 * BabySaveListener when the reply arrives. The fillinfotype argument, read in onCreate, selects
 * edit mode (1) or new entry (0). initView uses that mode to set the login link, and onResume sets
 * the link again from the login state alone.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import oms.mmc.fortunetelling.tools.airongbaobao.f.ActivityLauncher;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.AppPrefs;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ArbbApi;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.widget.DatePopupWindow;

/**
 * 填写宝宝信息的  fragment
 * 当 fillInfoType为1时 为更新修改宝宝信息
 */
public class FillInfoFragment extends ArBaseFragment implements View.OnClickListener {

	/**
	 * babyName is set by submitInfo, and birthDate and birthTime by FillInfoDateListener.
	 * BabySaveListener reads all of them after the save reply.
	 */
	String babyName, birthDate, birthTime;
	/**
	 * sex is 1 for a boy and 0 for a girl and is sent as that number to registerBaby.
	 */
	int sex = 1, fillInfoType = 0;//默认录入的是男宝宝
	String birthMonth, birthDay;
	TextView birthDayTv;//出生日
	private EditText nameEt;
	private DatePopupWindow datePopup;
	private TextView boyTv, girlTv, accLoginTv;

	/**
	 * The type is passed through the arguments so onCreate can read it; a missing value means 0.
	 */
	public static FillInfoFragment newInstance(int type) {
		Bundle args = new Bundle();
		args.putInt("fillinfotype", type);
		FillInfoFragment fillInfoFragment = new FillInfoFragment();
		fillInfoFragment.setArguments(args);
		return fillInfoFragment;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.arbb_Entry_Btn) {//立即分析
			submitInfo();
			logEvent("立即分析");
		} else if (viewId == R.id.arbb_Boy_Tv) {//男宝宝
			setSex(1);
		} else if (viewId == R.id.arbb_Girl_Tv) {//女宝宝
			setSex(0);
		} else if (viewId == R.id.arbb_BirthDay_Tv) {//出生日期
			ViewUtils.hideSoftInput(activity, birthDayTv);
			// The keyboard is hidden first, then the popup opens at the bottom, raised by the
			// bottom bar height.
			datePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, ViewUtils.getBottomBarHeight(activity));
		} else if (viewId == R.id.arbb_AccLogin) {//账号登陆
			ActivityLauncher.openLogin(activity, true);
		}
	}

	@Override
	protected void initView(View view) {
		nameEt = (EditText) ViewUtils.findView(view, R.id.arbb_Name_Et);
		birthDayTv = (TextView) ViewUtils.findView(view, R.id.arbb_BirthDay_Tv, this);
		boyTv = (TextView) ViewUtils.findView(view, R.id.arbb_Boy_Tv, this);
		girlTv = (TextView) ViewUtils.findView(view, R.id.arbb_Girl_Tv, this);
		ViewUtils.findView(view, R.id.arbb_Entry_Btn, this);
		accLoginTv = (TextView) ViewUtils.findView(view, R.id.arbb_AccLogin, this);

		// onResume runs after this and sets the visibility again from the login state only.
		if (fillInfoType == 1) {
			accLoginTv.setVisibility(View.GONE);
		} else {
			accLoginTv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initData() {
		// The form starts with boy selected and the popup in solar mode, and the login link text
		// is underlined.
		setSex(1);
		datePopup = new DatePopupWindow(activity, new FillInfoDateListener(this));
		datePopup.setLunarMode(false);
		accLoginTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		accLoginTv.getPaint().setAntiAlias(true);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fillinfo, container, false);
	}

	/**
	 * 打点
	 */
	private void logEvent(String actionIdentification) {
		MobclickAgent.onEvent(activity, "fillInfo", actionIdentification);
	}

	/**
	 * The chosen tab is marked selected and turns #ff6382; the other tab turns #555555.
	 */
	private void setSex(int mSex) {
		sex = mSex;
		if (sex == 1) {
			boyTv.setSelected(true);
			boyTv.setTextColor(Color.parseColor("#ff6382"));
			girlTv.setSelected(false);
			girlTv.setTextColor(Color.parseColor("#555555"));
		} else {
			boyTv.setSelected(false);
			girlTv.setSelected(true);
			boyTv.setTextColor(Color.parseColor("#555555"));
			girlTv.setTextColor(Color.parseColor("#ff6382"));
		}
	}

	/**
	 * 提交保存数据
	 */
	private void submitInfo() {
		// The birth check reads the text shown in birthDayTv, which FillInfoDateListener fills;
		// the name is checked first, so only one toast appears.
		String babyBirth = ViewUtils.getText(birthDayTv);
		babyName = ViewUtils.getText(nameEt);
		if (TextUtils.isEmpty(babyName)) {
			ToastUtils.show(String.format(ViewUtils.getString(R.string.arbb_no_empty), ViewUtils.getString(R.string.arbb_nick)));
		} else if (TextUtils.isEmpty(babyBirth)) {
			ToastUtils.show(String.format(ViewUtils.getString(R.string.arbb_no_empty), ViewUtils.getString(R.string.arbb_birth)));
		} else {
			// The loading view stays until BabySaveListener hides it on success or on error.
			showLoading();
			ArbbApi.getInstance().registerBaby(babyName, sex, birthDate, birthTime, new BabySaveListener(FillInfoFragment.this));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments must be set, as newInstance does; otherwise this line fails.
		fillInfoType = getArguments().getInt("fillinfotype", 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The login link is hidden while logged in and shown otherwise; the null check covers a
		// resume before initView has run.
		boolean loginFlag = AppPrefs.isLoggedIn(activity);
		if (accLoginTv != null) {
			if (loginFlag) {
				accLoginTv.setVisibility(View.GONE);
			} else {
				accLoginTv.setVisibility(View.VISIBLE);
			}
		}
	}
}
