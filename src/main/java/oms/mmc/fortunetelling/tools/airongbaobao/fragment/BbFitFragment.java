/*
 * Shows a health analysis page for a baby's rigan. loadData fetches it, handleResponse parses the
 * solar term texts, a picture and two item lists, and initData pushes them into the views. Each
 * list first holds at most three entries, and its "more" button clears it and refills it with
 * every entry from the JSON array kept from the response. Two headers toggle their text sections
 * open and closed. The fragment listens for the share broadcast between onCreate and onDestroy.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.tools.airongbaobao.adapter.BbFitAdapter;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ArbbApi;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ImageLoaderHelper;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.WebLauncher;
import oms.mmc.fortunetelling.tools.airongbaobao.model.BbFitBean;
import oms.mmc.fortunetelling.tools.airongbaobao.page.CommonPager;
import oms.mmc.fortunetelling.tools.airongbaobao.widget.ExpandListView;
import oms.mmc.fortunetelling.tools.airongbaobao.widget.VerticalTextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 宝宝适合？  fragment
 */
public class BbFitFragment extends ArLoadFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Both lists are created empty in each loadData call, so a reload does not add to earlier
	 * items. In parseItems, type 0 fills clinicalTrials and type 1 fills foodTherapy.
	 */
	private List<BbFitBean> clinicalTrials;//外状体征?
	private List<BbFitBean> foodTherapy;//食疗验方
	private String solarTerms;//节气
	private String healthyAnalysis;//节气气象？
	private String healthyProblem;//易发疾病
	private String advice;//护理和调理
	private String pictureUrl;

	private TextView resultTv, analysisTv, healthyProblemTv, adviceTv, clinicalMoreTv, foodMoreTv;
	private ImageView pictureView, healthySignView, adviceSignView;
	private VerticalTextView verticalTv;
	private ExpandListView clinicalList, foodList;
	private BbFitAdapter clinicalAdapter, foodAdapter;
	/**
	 * These hold the raw arrays from the last response, so the "more" buttons can reparse every
	 * entry without a new request.
	 */
	private JSONArray clinicalTrialsJson, foodTherapyJson;
	private LinearLayout clinicalOpenLayout, foodOpenLayout;

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.arbb_BbFitWt_Lt) {//易发疾病
			// The arrow shows the state: bottom_white while the text is hidden, top_white while it
			// is open.
			if (healthyProblemTv.getVisibility() == View.VISIBLE) {
				healthyProblemTv.setVisibility(View.GONE);
				healthySignView.setImageResource(R.drawable.arbb_bottom_white);
			} else {
				healthyProblemTv.setVisibility(View.VISIBLE);
				healthySignView.setImageResource(R.drawable.arbb_top_white);
			}
		} else if (viewId == R.id.arbb_Advice_Lt) {//护理和调理
			if (adviceTv.getVisibility() == View.VISIBLE) {
				adviceTv.setVisibility(View.GONE);
				adviceSignView.setImageResource(R.drawable.arbb_bottom_white);
			} else {
				adviceTv.setVisibility(View.VISIBLE);
				adviceSignView.setImageResource(R.drawable.arbb_top_white);
			}
		} else if (viewId == R.id.arbb_More_Tn) {//更多按摩
			if (clinicalTrialsJson == null || clinicalTrialsJson.length() < 0)
				return;
			// If the preview already took every entry, for example 2 of 2, there is nothing to add
			// and only the "no more" toast appears.
			if (clinicalTrials.size() >= clinicalTrialsJson.length()) {
				Toast.makeText(activity, ViewUtils.getString(R.string.arbb_no_more), Toast.LENGTH_SHORT).show();

			} else {
				// The list is cleared first so the three preview items are not added twice. With
				// -1, parseItems takes the whole array, so a 7-entry array goes from 3 shown items
				// to 7.
				clinicalTrials.clear();
				parseItems(-1, clinicalTrialsJson, 0);
				clinicalAdapter.notifyDataSetChanged();
			}
			// The button hides after any press that gets past the null check, so the full list is
			// loaded at most once per view.
			clinicalMoreTv.setVisibility(View.GONE);
		} else if (viewId == R.id.arbb_More_Sl) {//更多食疗
			if (foodTherapyJson == null || foodTherapyJson.length() < 0)
				return;
			if (foodTherapy.size() >= foodTherapyJson.length()) {
				Toast.makeText(activity, ViewUtils.getString(R.string.arbb_no_more), Toast.LENGTH_SHORT).show();

			} else {
				foodTherapy.clear();
				parseItems(-1, foodTherapyJson, 1);
				foodAdapter.notifyDataSetChanged();
			}
			foodMoreTv.setVisibility(View.GONE);
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// reloadPager is called on every onStart, not only the first.
		reloadPager();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here and unregistration in onDestroy must stay paired, or the receiver
		// outlives the fragment.
		shareReceiver = new ShareBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("oms.mmc.arbb.broadcast.share");
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		activity.registerReceiver(shareReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(shareReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String url;
		// Only the clinical list has this id, so a click on any other list is handled as the food
		// list. Items with an empty url open nothing and log no event.
		if (parent.getId() == R.id.arbb_EList_Tn) {
			url = clinicalTrials.get(position).getUrl();
			if (!TextUtils.isEmpty(url)) {
				WebLauncher.openWeb(activity, url);
				logEvent("外置手法详情");
			}
		} else {
			url = foodTherapy.get(position).getUrl();
			if (!TextUtils.isEmpty(url)) {
				WebLauncher.openWeb(activity, url);
				logEvent("食疗妙方详情");
			}
		}
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.page_bbfit, container, false);
	}

	@Override
	protected void initView(View content) {
		resultTv = (TextView) ViewUtils.findView(content, R.id.arbb_QhResult);
		analysisTv = (TextView) ViewUtils.findView(content, R.id.arbb_QhAnaly_Tv);

		pictureView = (ImageView) ViewUtils.findView(content, R.id.arbb_Riv);
		verticalTv = (VerticalTextView) ViewUtils.findView(content, R.id.arbb_mVerTv);
		ViewUtils.findView(content, R.id.arbb_BbFitWt_Lt, this);
		healthyProblemTv = (TextView) ViewUtils.findView(content, R.id.arbb_BbFitWt_Tv);
		ViewUtils.findView(content, R.id.arbb_Advice_Lt, this);
		adviceTv = (TextView) ViewUtils.findView(content, R.id.arbb_Advice_Tv);

		clinicalList = (ExpandListView) ViewUtils.findView(content, R.id.arbb_EList_Tn);
		clinicalMoreTv = (TextView) ViewUtils.findView(content, R.id.arbb_More_Tn, this);
		foodList = (ExpandListView) ViewUtils.findView(content, R.id.arbb_EList_Sl);

		foodMoreTv = (TextView) ViewUtils.findView(content, R.id.arbb_More_Sl, this);
		healthySignView = (ImageView) ViewUtils.findView(content, R.id.arbb_BbFitWt_Sign);
		adviceSignView = (ImageView) ViewUtils.findView(content, R.id.arbb_Advice_Sign);
		// contentView is not declared in this class; here it is set to the arbb_share view.
		contentView = ViewUtils.findView(content, R.id.arbb_share);

		clinicalOpenLayout = (LinearLayout) ViewUtils.findView(content, R.id.arbb_MtnOpen);
		foodOpenLayout = (LinearLayout) ViewUtils.findView(content, R.id.arbb_MslOpen);
		clinicalList.setOnItemClickListener(this);
		foodList.setOnItemClickListener(this);
	}

	@Override
	protected void handleResponse(String result) {
		try {
			// Any parse error, including a missing "data" object, is caught and printed, and the
			// fields keep whatever was set before the error.
			JSONObject jsonObject = new JSONObject(result);
			JSONObject data = jsonObject.optJSONObject("data");
			solarTerms = data.optString("solarterms");
			healthyAnalysis = data.optString("healthyAnalysis");
			healthyProblem = data.optString("healthyProblem");
			advice = data.optString("advice");

			String picture = data.optString("picture");
			// A picture path without "http" is made absolute by prepending the site host; a full
			// URL is used as it is.
			if (null != picture && !picture.contains("http")) {
				pictureUrl = "https://m.kidcare.example" + picture;
			} else {
				pictureUrl = picture;
			}

			clinicalTrialsJson = data.optJSONArray("clinicalTrials");
			foodTherapyJson = data.optJSONArray("foodTherapy");
			// The first load shows at most 3 items per list; each list is parsed when present.
			if (null != clinicalTrialsJson && clinicalTrialsJson.length() >= 0) {
				parseItems(3, clinicalTrialsJson, 0);
			}
			if (null != foodTherapyJson && foodTherapyJson.length() >= 0) {
				parseItems(3, foodTherapyJson, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getSharePosition() {
		// 2 matches the position at which ArFragmentFactory creates BbFitFragment.
		return 2;
	}

	@Override
	protected void initData() {
		// Each view is set only when its text is non-empty, so missing fields keep the layout's
		// default text.
		if (!TextUtils.isEmpty(solarTerms)) {
			verticalTv.setTextColor(ViewUtils.getColor(R.color.white));
			verticalTv.setText(solarTerms);
			// The solar term fills both the vertical label and the arbb_jqfx format string on the
			// result line.
			resultTv.setText(String.format(ViewUtils.getString(R.string.arbb_jqfx), solarTerms));
		}
		if (!TextUtils.isEmpty(pictureUrl)) {
			ImageLoaderHelper.displayImage(pictureUrl, pictureView);
		}
		if (!TextUtils.isEmpty(healthyAnalysis)) {
			analysisTv.setText(healthyAnalysis);
		}
		if (!TextUtils.isEmpty(healthyProblem)) {
			healthyProblemTv.setText(healthyProblem);
		}
		if (!TextUtils.isEmpty(advice)) {
			adviceTv.setText(advice);
		}
		// setupAdapters runs last so the adapters see the lists that handleResponse filled.
		setupAdapters();
	}

	@Override
	protected CommonPager.LoadResult loadData() {
		// The request is sent with the rigan value; both lists are reset before parseResponse
		// handles the returned string.
		String data = ArbbApi.getInstance().requestWithRigan("https://m.kidcare.example/handle/babyhealth", rigan);
		clinicalTrials = new ArrayList<BbFitBean>();
		foodTherapy = new ArrayList<BbFitBean>();
		return parseResponse(data);
	}

	/**
	 * A queryIndex of 3 means a preview capped at the array length; any other value takes the
	 * whole array. For example, 3 gives 2 items for a 2-entry array and 3 for a 5-entry array,
	 * while -1 gives 5.
	 */
	private void parseItems(int queryIndex, JSONArray itemsArr, int type) {
		int jsonSize = queryIndex;
		if (queryIndex == 3) {
			if (queryIndex > itemsArr.length()) {
				jsonSize = itemsArr.length();
			}
		} else {
			jsonSize = itemsArr.length();
		}
		JSONObject objectTemp;
		String id;//id
		String sort;//排序
		String title;//标题
		String desc;//描述
		String thumb;//图片的连接 URL
		String url;//詳情連接 URL
		String catTypeColor;//標籤顏色
		for (int i = 0; i < jsonSize; i++) {
			objectTemp = itemsArr.optJSONObject(i);
			id = objectTemp.optString("id");
			sort = objectTemp.optString("sort");
			title = objectTemp.optString("title");
			desc = objectTemp.optString("desc");
			thumb = objectTemp.optString("thumb");
			url = objectTemp.optString("url");
			// Links without "http" get the host prepended; an empty detail link stays empty.
			if (!thumb.contains("http")) {
				thumb = "https://m.kidcare.example" + thumb;
			}
			if (!TextUtils.isEmpty(url) && !url.contains("http")) {
				url = "https://m.kidcare.example" + url;
			}
			catTypeColor = objectTemp.optString("catTypeColor");
			// A color without '#' gets one, so ff6382 becomes #ff6382.
			if (!catTypeColor.contains("#")) {
				catTypeColor = "#" + catTypeColor;
			}
			if (type == 0) {
				clinicalTrials.add(new BbFitBean(id, sort, title, desc, thumb, url, catTypeColor));
			} else {
				foodTherapy.add(new BbFitBean(id, sort, title, desc, thumb, url, catTypeColor));
			}
		}
	}

	private void logEvent(String label) {
		// Logs an analytics event under the "xtfit" id with the given label.
		MobclickAgent.onEvent(activity, "xtfit", label);
	}

	private void setupAdapters() {
		// A section's open layout becomes visible only when its list has items; it is never hidden
		// again here.
		if (null != clinicalTrials && clinicalTrials.size() > 0) {
			clinicalOpenLayout.setVisibility(View.VISIBLE);
		}
		if (null != foodTherapy && foodTherapy.size() > 0) {
			foodOpenLayout.setVisibility(View.VISIBLE);
		}
		// New adapters are built on each initData call from the current list objects; the "more"
		// buttons later refill those same lists and call notifyDataSetChanged.
		clinicalAdapter = new BbFitAdapter(clinicalTrials, activity);
		clinicalList.setAdapter(clinicalAdapter);
		foodAdapter = new BbFitAdapter(foodTherapy, activity);
		foodList.setAdapter(foodAdapter);
	}
}
