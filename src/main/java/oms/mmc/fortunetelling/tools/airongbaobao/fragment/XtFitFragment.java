/*
 * Shows a list of organ entries below a header that holds the baby's name and a health analysis.
 * loadData fetches the reply for rigan and hands it to parseResponse; handleResponse turns the
 * JSON into healthAnalysis and a list of OrganBean rows, matching numeric keys to icons and
 * titles. initView builds the header from whatever healthAnalysis holds at that moment, and
 * initData attaches the adapter only when rows exist. onStart reloads the pager on every start,
 * and a share broadcast receiver is registered in onCreate and unregistered in onDestroy.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.adapter.ItemListener;
import oms.mmc.app.adapter.BaseItemAdapter;
import oms.mmc.fortunetelling.tools.airongbaobao.adapter.DefaultItemListener;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ArbbApi;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.keys.DataKeys;
import oms.mmc.fortunetelling.tools.airongbaobao.model.OrganBean;
import oms.mmc.fortunetelling.tools.airongbaobao.page.CommonPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 先天体征
 */

public class XtFitFragment extends ArLoadFragment {
    private ListView xtList;
    /**
     * Rebuilt from nothing by each handleResponse and read by initData.
     */
    private List<OrganBean> organBeans;
    /**
     * Keeps its previous value when a reply has no data object, because parsing fails before this
     * field is assigned.
     */
    private String healthAnalysis;
    /**
     * Loaded once in onCreate; parseOrgans indexes it by the key minus one.
     */
    private String[] organTitles;

    @Override
    protected void initView(final View rootView) {
        xtList = (ListView) ViewUtils.findView(rootView, R.id.arbb_List_Xt);
        // Inflated with a null parent, so the layout parameters of the header's root element are
        // not applied.
        View headView = activity.getLayoutInflater().inflate(R.layout.item_head_xtfit, null);
        TextView nameTv = (TextView) ViewUtils.findView(headView, R.id.arbb_Name_Tv);
        TextView healthTv = (TextView) ViewUtils.findView(headView, R.id.arbb_HealthAnaly);

        // The name comes from stored data looked up by analysSign, not from the loaded reply.
        String baby = BabyDataManager.getStoredValue(analysSign, DataKeys.getBabyKey(1));
        if (!TextUtils.isEmpty(baby)) {
            nameTv.setText(baby);
        }

        // Set only if handleResponse stored a value before the header was built; otherwise the
        // header keeps the text from its layout.
        if (!TextUtils.isEmpty(healthAnalysis)) {
            healthTv.setText(healthAnalysis);
        }

        // On platform versions before 4.4, ListView requires headers to be added before
        // setAdapter, which initData calls.
        xtList.addHeaderView(headView);
        // Stores the share area in the base class's contentView field.
        contentView = ViewUtils.findView(rootView, R.id.arbb_share);
    }

    /**
     * 创建内容 view
     *
     * @param inflater     布局生成器
     * @param container    父容器
     * @param savedInstate state
     * @return 内容view
     */
    @Override
    protected View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstate) {
        return inflater.inflate(R.layout.page_xtfit, container, false);
    }

    /**
     * 处理异步加载的数据
     *
     * @param data
     */
    @Override
    protected void handleResponse(final String data) {
        try {
            // A new list each time, so a failed parse leaves it empty or partly filled instead of
            // holding the previous rows.
            organBeans = new ArrayList<>();
            JSONObject object = new JSONObject(data);
            // If the reply has no data object, dataObject is null and the next line throws; the
            // catch absorbs that and organBeans stays empty.
            JSONObject dataObject = object.optJSONObject("data");
            healthAnalysis = dataObject.optString("healthyAnalysis");
            JSONObject diseaseObj = dataObject.optJSONObject("diseaseAnalysis");
            // Without a diseaseAnalysis object there are no rows, although healthAnalysis has
            // already been set.
            if (diseaseObj != null) {
                JSONArray names = diseaseObj.names();
                parseOrgans(diseaseObj, names);
            }
        } catch (Exception e) {
            // A parse error is only printed, and the fields keep whatever was set before the
            // failure.
            e.printStackTrace();
        }
    }

    /**
     * 数据Json 解析
     *
     * @param diseaseObj
     * @param names
     * @throws org.json.JSONException
     */
    private void parseOrgans(final JSONObject diseaseObj, final JSONArray names) throws JSONException {
        // names() returns null for an empty object, so both a null result and a zero length mean
        // no rows.
        if (names != null && names.length() > 0) {
            for (int i = 0; i < names.length(); i++) {
                OrganBean organBean = new OrganBean();
                String key = names.getString(i);
                String content = diseaseObj.optString(key);
                organBean.setContent(content);

                // Keys "1" to "22" map to index key minus one in both arrays; for example, "5"
                // uses organIcons[4] and organTitles[4]. Any other key keeps only its content.
                // Each array needs 22 entries, or a high key throws and handleResponse stops with
                // the rows added so far.
                switch (key) {
                    case "1":
                        organBean.setImgRes(DataKeys.organIcons[0]);
                        organBean.setTitle(organTitles[0]);
                        break;
                    case "2":
                        organBean.setImgRes(DataKeys.organIcons[1]);
                        organBean.setTitle(organTitles[1]);
                        break;
                    case "3":
                        organBean.setImgRes(DataKeys.organIcons[2]);
                        organBean.setTitle(organTitles[2]);
                        break;
                    case "4":
                        organBean.setImgRes(DataKeys.organIcons[3]);
                        organBean.setTitle(organTitles[3]);
                        break;
                    case "5":
                        organBean.setImgRes(DataKeys.organIcons[4]);
                        organBean.setTitle(organTitles[4]);
                        break;
                    case "6":
                        organBean.setImgRes(DataKeys.organIcons[5]);
                        organBean.setTitle(organTitles[5]);
                        break;
                    case "7":
                        organBean.setImgRes(DataKeys.organIcons[6]);
                        organBean.setTitle(organTitles[6]);
                        break;
                    case "8":
                        organBean.setImgRes(DataKeys.organIcons[7]);
                        organBean.setTitle(organTitles[7]);
                        break;
                    case "9":
                        organBean.setImgRes(DataKeys.organIcons[8]);
                        organBean.setTitle(organTitles[8]);
                        break;
                    case "10":
                        organBean.setImgRes(DataKeys.organIcons[9]);
                        organBean.setTitle(organTitles[9]);
                        break;
                    case "11":
                        organBean.setImgRes(DataKeys.organIcons[10]);
                        organBean.setTitle(organTitles[10]);
                        break;
                    case "12":
                        organBean.setImgRes(DataKeys.organIcons[11]);
                        organBean.setTitle(organTitles[11]);
                        break;
                    case "13":
                        organBean.setImgRes(DataKeys.organIcons[12]);
                        organBean.setTitle(organTitles[12]);
                        break;
                    case "14":
                        organBean.setImgRes(DataKeys.organIcons[13]);
                        organBean.setTitle(organTitles[13]);
                        break;
                    case "15":
                        organBean.setImgRes(DataKeys.organIcons[14]);
                        organBean.setTitle(organTitles[14]);
                        break;
                    case "16":
                        organBean.setImgRes(DataKeys.organIcons[15]);
                        organBean.setTitle(organTitles[15]);
                        break;
                    case "17":
                        organBean.setImgRes(DataKeys.organIcons[16]);
                        organBean.setTitle(organTitles[16]);
                        break;
                    case "18":
                        organBean.setImgRes(DataKeys.organIcons[17]);
                        organBean.setTitle(organTitles[17]);
                        break;
                    case "19":
                        organBean.setImgRes(DataKeys.organIcons[18]);
                        organBean.setTitle(organTitles[18]);
                        break;
                    case "20":
                        organBean.setImgRes(DataKeys.organIcons[19]);
                        organBean.setTitle(organTitles[19]);
                        break;
                    case "21":
                        organBean.setImgRes(DataKeys.organIcons[20]);
                        organBean.setTitle(organTitles[20]);
                        break;
                    case "22":
                        organBean.setImgRes(DataKeys.organIcons[21]);
                        organBean.setTitle(organTitles[21]);
                        break;
                }
                // Rows follow the order that names() returns, and keys that match no case are
                // added too.
                organBeans.add(organBean);
            }
        }
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // With no rows, no adapter is set, so the list shows no entries.
        if (organBeans != null && organBeans.size() > 0) {
            // The renderer creates and fills each row; the adapter only holds the OrganBean list.
            OrganAdapter adapter = new OrganAdapter(activity.getLayoutInflater(), new OrganItemRenderer());
            adapter.setData(organBeans);
            xtList.setAdapter(adapter);
        }
    }

    /**
     * 加载本地或网络数据
     *
     * @return CommonPager.LoadResult
     */
    @Override
    protected CommonPager.LoadResult loadData() {
        // The request sends rigan. parseResponse turns the reply into the load result.
        String response = ArbbApi.getInstance().requestWithRigan("https://app.example/handle/innate", rigan);
        return parseResponse(response);
    }

    @Override
    protected int getSharePosition() {
        return 0;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Calls reloadPager on every start, not only the first.
        reloadPager();
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the host activity, so it has to be unregistered from that same activity in
        // onDestroy.
        shareReceiver = new ShareBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("oms.mmc.arbb.broadcast.share");
        // The high priority puts this receiver ahead of normal-priority receivers when this action
        // is sent as an ordered broadcast.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        activity.registerReceiver(shareReceiver, filter);
        //机体器官名称
        if (organTitles == null) {
            // parseOrgans needs this array to be non-null before it indexes titles.
            organTitles = ViewUtils.getStringArray(R.array.arbb_name_organ);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the activity would leak the
        // receiver.
        activity.unregisterReceiver(shareReceiver);
    }

    /**
     * Adds nothing to BaseItemAdapter except fixing the item type to OrganBean.
     */
    private class OrganAdapter extends BaseItemAdapter<OrganBean> {
        public OrganAdapter(final LayoutInflater inflater, final ItemListener<OrganBean> rendererCreator) {
            super(inflater, rendererCreator);
        }
    }

    private class OrganItemRenderer extends DefaultItemListener<OrganBean> {

        @Override
        public View createView(final LayoutInflater inflater, final int index, final OrganBean data) {
            // With a null parent, the layout parameters of the row's root element are dropped and
            // the list sizes the row itself.
            return inflater.inflate(R.layout.item_xtfit, null);
        }

        @Override
        public void bindView(final View convertView, final int index, final OrganBean data) {
            // The three views are looked up again on every bind; nothing caches them.
            ImageView imageView = (ImageView) ViewUtils.findView(convertView, R.id.arbb_Riv_XtItem);
            TextView titleTv = (TextView) ViewUtils.findView(convertView, R.id.arbb_TitleTv_XtItem);
            TextView conTv = (TextView) ViewUtils.findView(convertView, R.id.arbb_ConTv_XtItem);

            int imgRes = data.getImgRes();
            String title = data.getTitle();
            String content = data.getContent();

            // An empty title or content empties its view, so a reused row shows none of the last organ.
            titleTv.setText(title);
            conTv.setText(content);
            // imgRes is whatever parseOrgans set, and keys outside "1" to "22" never set it.
            imageView.setImageResource(imgRes);
        }
    }
}
