/*
 * Builds a discovery screen with five sections: symptom checks, parenting tools, a featured
 * activity, a seasonal food item and a horizontal doctor list. loadData fetches the raw text from
 * ArbbApi, handleResponse parses it into the list and string fields, and initData later binds
 * those fields to the views found in initView, so parsing has to finish before binding. Taps on
 * headers, grid items and the activity block open web pages or another screen and log an analytics
 * event. onStart asks the pager to reload, so the content is fetched again on every start.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.ArbbLog;
import oms.mmc.fortunetelling.tools.airongbaobao.adapter.CheckZcAdapter;
import oms.mmc.fortunetelling.tools.airongbaobao.adapter.DefaultItemListener;
import oms.mmc.fortunetelling.tools.airongbaobao.adapter.DoctorAdapter;
import oms.mmc.fortunetelling.tools.airongbaobao.adapter.NeedChildAdapter;
import oms.mmc.fortunetelling.tools.airongbaobao.f.ActivityLauncher;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ArbbApi;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ImageLoaderHelper;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.WebLauncher;
import oms.mmc.fortunetelling.tools.airongbaobao.model.CheckZcBean;
import oms.mmc.fortunetelling.tools.airongbaobao.model.DoctorBean;
import oms.mmc.fortunetelling.tools.airongbaobao.model.NeedChildBean;
import oms.mmc.fortunetelling.tools.airongbaobao.page.CommonPager;
import oms.mmc.fortunetelling.tools.airongbaobao.widget.ExpandGridView;
import oms.mmc.fortunetelling.tools.airongbaobao.widget.RoundImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindFragment extends ArLoadFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Every analytics event from this screen shares the "find" event id; only the label varies.
     */
    private void trackEvent(String label) {
        MobclickAgent.onEvent(activity, "find", label);
    }

    /**
     * The two grids report item taps to onItemClick, which tells them apart by view id.
     */
    @Override
    protected void initView(View view) {
        ViewUtils.findView(view, R.id.arbb_CheckZc_FindTv, this);
        checkZcGrid = (ExpandGridView) ViewUtils.findView(view, R.id.arbb_CheckZc_FindGv);
        checkZcGrid.setOnItemClickListener(this);

        ViewUtils.findView(view, R.id.arbb_Need_FindTv, this);
        needGrid = (ExpandGridView) ViewUtils.findView(view, R.id.arbb_Need_FindGv);
        needGrid.setOnItemClickListener(this);

        ViewUtils.findView(view, R.id.arbb_ComAct_FindTv, this);
        activityImage = (ImageView) ViewUtils.findView(view, R.id.arbb_ComAct_FindIv);
        activityTitleView = (TextView) ViewUtils.findView(view, R.id.arbb_ComActTitle_FindTv);
        activityTimeView = (TextView) ViewUtils.findView(view, R.id.arbb_ComActTime_FindTv);
        ViewUtils.findView(view, R.id.arbb_ComAct_FindLt, this);

        ViewUtils.findView(view, R.id.arbb_JqEat_FindTv, this);
        ViewUtils.findView(view, R.id.arbb_JqEatClick_FindTv, this);
        jqEatImage = (ImageView) ViewUtils.findView(view, R.id.arbb_JqEat_FindIv, this);

        ViewUtils.findView(view, R.id.arbb_Doc_FindTv, this);
        // The doctor list is configured later in initData, once the doctor data exists.
        doctorRecycler = (RecyclerView) ViewUtils.findView(view, R.id.arbb_Doc_FindRv);
    }

    @Override
    protected void initTitle(TextView view) {
        super.initTitle(view);
        view.setText(R.string.arbb_find);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_arfind, container, false);
    }

    /**
     * Reads each section from the "data" object. A section whose array is missing or empty leaves
     * its field at the value from the previous load. Any exception, including one thrown when
     * "data" is absent, is caught and only logged, and sections parsed before the failure keep
     * their new values.
     */
    @Override
    protected void handleResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONObject dataObj = object.optJSONObject("data");

            // Each disease entry keeps only its id and title; the id later forms the symptom
            // detail page path.
            JSONArray checkZcJson = dataObj.optJSONArray("disease");
            if (checkZcJson != null && checkZcJson.length() > 0) {
                checkZcList = new ArrayList<>();
                for (int i = 0; i < checkZcJson.length(); i++) {
                    JSONObject temp = checkZcJson.getJSONObject(i);
                    String id = temp.optString("id");
                    String title = temp.optString("title");
                    checkZcList.add(new CheckZcBean(id, title));
                }
            }

            // Relative paths from the server are prefixed with the site host
            JSONArray needJson = dataObj.optJSONArray("growlist");
            if (needJson != null && needJson.length() > 0) {
                needList = new ArrayList<>();
                for (int i = 0; i < needJson.length(); i++) {
                    JSONObject temp = needJson.optJSONObject(i);
                    String title = temp.optString("title");
                    String picture = temp.optString("picture");
                    String link = temp.optString("link");
                    // The check is a substring test, so an empty picture becomes just the host and
                    // any value containing "http" anywhere is kept unchanged.
                    if (!picture.contains("http")) {
                        picture = "https://m.baby.example" + picture;
                    }
                    if (!link.contains("http")) {
                        link = "https://m.baby.example" + link;
                    }
                    needList.add(new NeedChildBean(picture, title, link));
                }
            }

            JSONArray commonJson = dataObj.optJSONArray("activity");
            if (commonJson != null && commonJson.length() > 0) {
                // Only the first activity is shown; later entries are ignored.
                JSONObject temp = commonJson.getJSONObject(0);
                activityTitle = temp.optString("title");
                String picUrl = temp.optString("pic");
                activityId = temp.optString("id");
                if (!picUrl.contains("http")) {
                    // Unlike the other sections this adds a slash between host and path, so a
                    // value like "img/a.png" becomes the host, then "/img/a.png".
                    picUrl = "https://m.baby.example/" + picUrl;
                }

                activityImageUrl = picUrl;
            }

            JSONArray jqEatJson = dataObj.optJSONArray("solarterm");
            if (jqEatJson != null && jqEatJson.length() > 0) {
                // Only the first solar-term entry is used; it supplies the image and the page
                // opened by the fallback branch of onClick.
                JSONObject temp = jqEatJson.getJSONObject(0);
                String thumb = temp.optString("thumb");
                String url = temp.optString("url");
                if (!thumb.contains("http")) {
                    thumb = "https://m.baby.example" + thumb;
                }

                if (!url.contains("http")) {
                    url = "https://m.baby.example" + url;
                }

                solarThumbUrl = thumb;
                solarUrl = url;
            }

            JSONArray doctorJson = dataObj.optJSONArray("toollist");
            if (doctorJson != null && doctorJson.length() > 0) {
                // The list is replaced wholesale, and DoctorClickListener indexes into it, so tap
                // positions match the adapter that initData builds from this same list.
                doctorList = new ArrayList<>();
                for (int i = 0; i < doctorJson.length(); i++) {
                    JSONObject temp = doctorJson.optJSONObject(i);
                    String name = temp.optString("name");
                    String introduction = temp.optString("introduction");
                    String picture = temp.optString("picture");
                    String id = temp.optString("id");

                    if (!picture.contains("http")) {
                        picture = "https://m.baby.example" + picture;
                    }

                    doctorList.add(new DoctorBean(picture, name, introduction, id));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (ArbbLog.isDebug) {
                ArbbLog.print("arbb", "发现页面数据解析失败");
            }
        }
    }

    /**
     * FragmentPager calls this right after initView, so every view field used here is already set.
     * Images and the title are set only when non-empty, otherwise the layout's own content stays.
     */
    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(activityImageUrl)) {
            ImageLoaderHelper.displayImage(activityImageUrl, activityImage);
        }

        if (!TextUtils.isEmpty(activityTitle)) {
            activityTitleView.setText(activityTitle);
        }

        if (!TextUtils.isEmpty(solarThumbUrl)) {
            ImageLoaderHelper.displayImage(solarThumbUrl, jqEatImage);
        }

        // Adapters are rebuilt on each call from whatever lists handleResponse last stored, which
        // are still null if a section never arrived.
        CheckZcAdapter checkZcAdapter = new CheckZcAdapter(activity.getLayoutInflater(), new CheckZcItemHolder());
        checkZcAdapter.setData(checkZcList);
        checkZcGrid.setAdapter(checkZcAdapter);
        // A transparent selector removes the default highlight on tapped grid cells.
        checkZcGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        NeedChildAdapter needChildAdapter = new NeedChildAdapter(activity.getLayoutInflater(), new NeedItemHolder());
        needChildAdapter.setData(needList);
        needGrid.setAdapter(needChildAdapter);
        needGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        DoctorAdapter doctorAdapter = new DoctorAdapter(activity.getApplicationContext(), doctorList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        doctorRecycler.setLayoutManager(layoutManager);
        doctorRecycler.setAdapter(doctorAdapter);
        doctorRecycler.setHasFixedSize(true);
        // The RecyclerView height is fixed to the adapter's item height, so the sideways-scrolling
        // row is exactly one item tall.
        LinearLayout.LayoutParams paramsTemp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, doctorAdapter.getItemHeight());
        doctorRecycler.setLayoutParams(paramsTemp);
        // Adds the left gap between the first three doctor cards; position 0 keeps no extra
        // offset.
        doctorRecycler.addItemDecoration(new GridSpacingDecoration(this, doctorAdapter));
        // The listener reads doctorList from this fragment at tap time, not a copy.
        doctorAdapter.setListener(new DoctorClickListener(this));
    }

    /**
     * Runs the discovery request through the ArbbApi singleton and hands the raw response to the
     * inherited parseResponse, which yields the pager's load result.
     */
    @Override
    protected CommonPager.LoadResult loadData() {
        String response = ArbbApi.getInstance().getDiscovery();
        return parseResponse(response);
    }

    /**
     * Most branches open a fixed web page and log a label; the more-tools header opens a native
     * screen instead.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.arbb_CheckZc_FindTv) {
            WebLauncher.openWeb(activity, "https://m.baby.example/bundles/webappbundle/index.html#symptom");
            trackEvent("查看更多的症状");
        } else if (id == R.id.arbb_Need_FindTv) {
            trackEvent("查看更多的育儿工具");
            ActivityLauncher.openParentingTool(activity);
        } else if (id == R.id.arbb_ComAct_FindLt) {
            // The activity detail page needs the id from the last parse; without one only the
            // event is logged.
            if (!TextUtils.isEmpty(activityId)) {
                WebLauncher.openWeb(activity, "https://m.baby.example/bundles/webappbundle/index.html#activityDetail/" + activityId);
            }
            trackEvent("暖阳公益活动");
        } else if (id == R.id.arbb_ComAct_FindTv) {
            WebLauncher.openWeb(activity, "https://m.baby.example/bundles/webappbundle/index.html#activity");
            trackEvent("查看更多的精彩内容");
        } else if (id == R.id.arbb_Doc_FindTv) {
            WebLauncher.openWeb(activity, "https://m.baby.example/bundles/webappbundle/index.html#DrList");
            trackEvent("查看更多的医生");
        } else {
            if (!TextUtils.isEmpty(solarUrl)) {
                WebLauncher.openWeb(activity, solarUrl);
            }
            trackEvent("查看节气什么吃");
        }
    }

    /**
     * Enables the top bar during creation, before any view is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarEnabled(true);
    }

    /**
     * Any AdapterView whose id is not the symptom grid is handled as the parenting-tools grid. pos
     * indexes the same list the grid's adapter was given in initData.
     */
    @Override
    public void onItemClick(AdapterView<?> collection, View view, int pos, long id) {
        if (collection.getId() == R.id.arbb_CheckZc_FindGv) {
            if (checkZcList != null && checkZcList.size() > 0) {
                CheckZcBean checkZcBean = checkZcList.get(pos);
                if (checkZcBean != null) {
                    String title = checkZcBean.getTitle();
                    String beanId = checkZcBean.getId();

                    // A symptom opens its detail page keyed by its id, and the analytics label
                    // appends the title.
                    WebLauncher.openWeb(activity, "https://m.baby.example/bundles/webappbundle/index.html#symptomDetail/" + beanId);
                    trackEvent("症状自查：" + title);
                }
            }
        } else {
            if (needList != null && needList.size() > 0) {
                NeedChildBean needChildBean = needList.get(pos);
                if (needChildBean != null) {
                    String link = needChildBean.getLink();
                    if (!TextUtils.isEmpty(link)) {
                        // The link was already made absolute during parsing.
                        WebLauncher.openWeb(activity, link);
                    }
                }
            }

            trackEvent("育儿必备： " + needList.get(pos).getTitle());
        }
    }

    /**
     * Calls reloadPager on every start, not only the first, so coming back to this screen triggers
     * a new load.
     */
    @Override
    public void onStart() {
        super.onStart();
        reloadPager();
    }

    /**
     * Each list is replaced by handleResponse only when its section arrives non-empty, and is read
     * again by initData and the item-tap handler.
     */
    private List<CheckZcBean> checkZcList;
    private ExpandGridView checkZcGrid;

    private List<NeedChildBean> needList;
    private ExpandGridView needGrid;

    private ImageView activityImage;
    private TextView activityTitleView, activityTimeView;
    /**
     * Strings from the first activity entry: image url, title, and the id used for the detail
     * page.
     */
    private String activityImageUrl, activityTitle, activityId;

    private ImageView jqEatImage;
    /**
     * From the first solar-term entry: absolute image url and the page opened from onClick's
     * fallback branch.
     */
    private String solarThumbUrl, solarUrl;

    private RecyclerView doctorRecycler;
    /**
     * Package-private so DoctorClickListener can read it on tap.
     */
    List<DoctorBean> doctorList;

    /**
     * Builds symptom grid cells whose card color depends on position.
     */
    private class CheckZcItemHolder extends DefaultItemListener<CheckZcBean> {
        @Override
        public View createView(LayoutInflater inflater, int position, CheckZcBean bean) {
            return inflater.inflate(R.layout.item_checkzc_arfind, null);
        }

        @Override
        public void bindView(View view, int position, CheckZcBean bean) {
            CardView cardView = (CardView) view.findViewById(R.id.arbb_Check_ItemCv);
            TextView textView = (TextView) view.findViewById(R.id.arbb_CheckCon_ItemTv);

            // Only positions 1 and 2 get their own colors: 0 gets check1, 1 gets check2, 2 gets
            // check3, and 3 or 4 get check1 again.
            if (position == 1) {
                cardView.setCardBackgroundColor(ViewUtils.getColor(R.color.arbb_check2_find));
            } else if (position == 2) {
                cardView.setCardBackgroundColor(ViewUtils.getColor(R.color.arbb_check3_find));
            } else {
                cardView.setCardBackgroundColor(ViewUtils.getColor(R.color.arbb_check1_find));
            }

            String title = bean.getTitle();
            // An empty title leaves the text view unchanged.
            if (!TextUtils.isEmpty(title)) {
                textView.setText(title);
            }
        }
    }

    /**
     * Builds parenting-tool cells with a round image and a title, skipping a null bean and any
     * empty field.
     */
    private class NeedItemHolder extends DefaultItemListener<NeedChildBean> {
        @Override
        public View createView(LayoutInflater inflater, int position, NeedChildBean bean) {
            return inflater.inflate(R.layout.item_need_arfind, null);
        }

        @Override
        public void bindView(View view, int position, NeedChildBean bean) {
            if (bean != null) {
                RoundImageView roundImageView = (RoundImageView) view.findViewById(R.id.arbb_Need_ItemIv);
                TextView textView = (TextView) view.findViewById(R.id.arbb_NeedTitle_ItemTv);

                String picUrl = bean.getPicture();
                if (!TextUtils.isEmpty(picUrl)) {
                    ImageLoaderHelper.displayImage(picUrl, roundImageView);
                }

                String title = bean.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    textView.setText(title);
                }
            }
        }
    }
}
