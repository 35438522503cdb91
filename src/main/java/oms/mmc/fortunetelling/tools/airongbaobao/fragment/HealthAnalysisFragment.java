/*
 * Shows a yearly health diagnosis page. loadData fetches a response through ArbbApi's getEnv and
 * passes it to parseResponse; handleResponse pulls the year, the climate analysis, the pathogenic
 * analysis and an array of affected-part descriptions out of its data object into fields, and
 * initData copies any non-empty values into the text views found by initView. Because initData
 * only reads those fields, the response must be handled before initData runs. The page reloads on
 * every onStart, and while the fragment exists it also listens for a share broadcast that is
 * registered in onCreate and unregistered in onDestroy.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.ArbbApi;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.StringUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.page.CommonPager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 健康诊测
 */
public class HealthAnalysisFragment extends ArLoadFragment {
	private TextView yearTv, yearTdTv, qhAnalyTv, xinTipTv, ganTipTv, piTipTv,
			shenTipTv, feiTipTv, yhAnalyTv;
	private String year;
	// 气候分析
	private String climaticAnalysis;
	/**
	 * Holds the raw part descriptions and stays null when the data object has no such array.
	 */
	private JSONArray pathogenicPartArray;
	// 致病分析
	private String pathogenicAnalysis;

	@Override
	protected void initView(View rootView) {
		yearTv = (TextView) ViewUtils.findView(rootView, R.id.arbb_Year_Tv);
		yearTdTv = (TextView) ViewUtils.findView(rootView, R.id.arbb_YearTd_Tv);
		qhAnalyTv = (TextView) ViewUtils.findView(rootView, R.id.arbb_QhAnaly_Tv);
		xinTipTv = (TextView) ViewUtils.findView(rootView, R.id.arbb_XinTip_Tv);
		ganTipTv = (TextView) ViewUtils.findView(rootView, R.id.arbb_GanTip_Tv);
		piTipTv = (TextView) ViewUtils.findView(rootView, R.id.arbb_PiTip_Tv);
		feiTipTv = (TextView) ViewUtils.findView(rootView, R.id.arbb_FeiTip_Tv);
		shenTipTv = (TextView) ViewUtils.findView(rootView, R.id.arbb_ShenTip_Tv);
		yhAnalyTv = (TextView) ViewUtils.findView(rootView, R.id.arbb_YhAnaly_Tv);
		contentView = ViewUtils.findView(rootView, R.id.arbb_share);
	}
	
	/**
	 * Routes each string to one organ view by the first match, checked in the order heart, liver,
	 * spleen, kidney, lung; for example an entry containing both 心 and 肝 fills only the heart
	 * view. A later entry for the same organ overwrites the earlier text, and entries that match
	 * none are ignored.
	 */
	public void showPathogenicParts(JSONArray array) {
    	for( int i=0; i<array.length(); i++ ){
    		try {
				String part = array.getString(i);
				if( part.contains("心") ){
					xinTipTv.setText(part);
					// An organ view is shown only when some entry matches it.
					xinTipTv.setVisibility(View.VISIBLE);
				}else if( part.contains("肝") ){
					ganTipTv.setText(part);
					ganTipTv.setVisibility(View.VISIBLE);
				}else if( part.contains("脾") ){
					piTipTv.setText(part);
					piTipTv.setVisibility(View.VISIBLE);
				}else if( part.contains("肾") || part.contains("腎") ){
					shenTipTv.setText(part);
					shenTipTv.setVisibility(View.VISIBLE);
				}else if( part.contains("肺") ){
					feiTipTv.setText(part);
					feiTipTv.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }

	@Override
	protected View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.page_hjfit, container, false);
	}

	@Override
	protected void handleResponse(String response) {
		try {
			// If the response does not parse, or has no data object, the exception is printed and
			// the fields keep their earlier values.
			JSONObject d = new JSONObject(response);
			JSONObject data = d.optJSONObject("data");
			// optString yields an empty string for a missing key, and initData treats that as
			// nothing to show.
			year = data.optString("year");
			climaticAnalysis = data.optString("climaticAnalysis");
			pathogenicPartArray = data.optJSONArray("pathogenicPartDesc");
			pathogenicAnalysis = data.optString("pathogenicAnalysis");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void initData() {
		// Empty values leave whatever text the views already had.
		if( !TextUtils.isEmpty(year) ){
			yearTv.setText(year);			
			yearTdTv.setText(String.format(ViewUtils.getString(R.string.arbb_qhtd), year));
		}
		if (!StringUtils.isEmpty(climaticAnalysis)) {
			qhAnalyTv.setText(climaticAnalysis);
		}
		if (!StringUtils.isEmpty(pathogenicAnalysis)) {
			yhAnalyTv.setText(pathogenicAnalysis);
		}
		// The array is null when absent, so both checks are needed before iterating.
		if( pathogenicPartArray != null && pathogenicPartArray.length() > 0 ){
			showPathogenicParts(pathogenicPartArray);
		}
	}

	@Override
	protected CommonPager.LoadResult loadData() {
		String env = ArbbApi.getInstance().getEnv();
		return parseResponse(env);
	}

	@Override
	protected int getSharePosition() {
		return 1;
	}
	@Override
	public void onStart() {
		super.onStart();
		// Reloading here fetches the data each time the fragment starts again, not only on first
		// creation.
		reloadPager();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is created per fragment instance, so onDestroy must unregister this same
		// object.
		shareReceiver = new ShareBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("oms.mmc.arbb.broadcast.share");
		// SYSTEM_HIGH_PRIORITY puts this receiver ahead of lower-priority receivers when the
		// broadcast is delivered in order.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		activity.registerReceiver(shareReceiver, filter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; leaving it out would keep the receiver
		// registered with the activity after the fragment is gone.
		activity.unregisterReceiver(shareReceiver);
	}
}
