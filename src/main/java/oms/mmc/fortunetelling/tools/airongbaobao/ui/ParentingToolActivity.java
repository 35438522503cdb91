/*
 * Builds and shows a grid of parenting tools fetched from the server. fetchData asks ArbbApi for
 * the tool list, and onDataLoaded turns the JSON into one flat list: a header entry (type 1)
 * followed by grow-list tools (type 2), then a second header followed by sort-list tools. initData
 * hands that list to ToolsAdapter inside a three-column grid. initData needs both parentRecycler
 * (set in onContentAttached) and tools (set in onDataLoaded) already assigned.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.ArbbLog;
import oms.mmc.fortunetelling.tools.airongbaobao.adapter.ToolsAdapter;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ArbbApi;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.model.ToolsBean;
import oms.mmc.fortunetelling.tools.airongbaobao.page.CommonPager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 育儿工具页面
 */
public class ParentingToolActivity extends ArbbLoadActivity {
    /**
     * Grid list found in onContentAttached; initData sets its layout manager and adapter, so the
     * content view must be attached first.
     */
    private RecyclerView parentRecycler;
    /**
     * Mixed list of header entries (type 1) and tool entries (type 2); the adapter built in
     * initData gets this same list.
     */
    private List<ToolsBean> tools;

    @Override
    protected void setTitleStyle(TextView tvTitle) {
        super.setTitleStyle(tvTitle);
        tvTitle.setText(ViewUtils.getString(R.string.arbb_find_necessary));
    }

    @Override
    protected void onContentAttached(View contentView) {
        parentRecycler= (RecyclerView) ViewUtils.findView(contentView, R.id.arbb_Parent_Rv);
    }

    @Override
    protected CommonPager.LoadResult fetchData() {
        String response = ArbbApi.getInstance().getToolList();
        return parseResult(response);
    }

    @Override
    protected void onDataLoaded(String response) {
        // A new list is made on each call, and the first header goes in before parsing, so even a
        // failed parse leaves at least this header.
        tools = new ArrayList<>();
        tools.add(new ToolsBean(ViewUtils.getString(R.string.arbb_tools), 1));

        try {
            JSONObject jObjRoot = new JSONObject(response);
            JSONObject jObjData = jObjRoot.optJSONObject("data");

            // If the response has no data object, this call throws and the catch below ends
            // parsing with only the first header in the list.
            JSONArray jArrayGrowList = jObjData.optJSONArray("growlist");
            if (jArrayGrowList != null && jArrayGrowList.length() > 0) {
                for (int i = 0; i < jArrayGrowList.length(); i++) {
                    JSONObject jObjGrowlist = jArrayGrowList.optJSONObject(i);
                    String title = jObjGrowlist.optString("title");
                    String picture = jObjGrowlist.optString("picture");
                    String link = jObjGrowlist.optString("link");
                    // A value without "http" anywhere in it is taken as a site path and the site
                    // base is put in front; e.g. "/a/b" becomes the base followed by "/a/b".
                    if (!link.contains("http")) {
                        link = "https://m.tools-site.example" + link;
                    }
                    if (!picture.contains("http")) {
                        picture = "https://m.tools-site.example" + picture;
                    }
                    ToolsBean toolsBean = new ToolsBean(picture, title, 2, link);
                    tools.add(toolsBean);
                }
            }

            // The second header is added even when the grow list is empty or absent, so the sort
            // section keeps its heading unless parsing failed earlier.
            tools.add(new ToolsBean(ViewUtils.getString(R.string.arbb_tools_zs), 1));

            JSONArray jArraySortList = jObjData.optJSONArray("sortlist");
            if (jArraySortList != null && jArraySortList.length() > 0) {
                for (int i = 0; i < jArraySortList.length(); i++) {
                    JSONObject jObjSortlist = jArraySortList.optJSONObject(i);
                    String name = jObjSortlist.optString("name");
                    String icon_url = jObjSortlist.optString("icon_url");
                    String link = jObjSortlist.optString("link");
                    // Same prefixing rule as the grow list, applied to the icon and the link of
                    // each sort entry.
                    if (!icon_url.contains("http")) {
                        icon_url = "https://m.tools-site.example" + icon_url;
                    }
                    if (!link.contains("http")) {
                        link = "https://m.tools-site.example" + link;
                    }
                    ToolsBean toolsBean = new ToolsBean(icon_url, name, 2, link);
                    tools.add(toolsBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (ArbbLog.DEBUG) ArbbLog.error("arbb", "育儿工具数据解析错误！");
        }
    }

    @Override
    protected void initData() {
        ToolsAdapter toolsAdapter = new ToolsAdapter(activity, tools);
        // Three columns per row; ParentingSpanSizeLookup, given the adapter and this manager,
        // decides how many of them each position takes.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        layoutManager.setSpanSizeLookup(new ParentingSpanSizeLookup(this, toolsAdapter, layoutManager));
        parentRecycler.setLayoutManager(layoutManager);
        parentRecycler.setAdapter(toolsAdapter);
    }

    @Override
    protected View createContentView() {
        return getLayoutInflater().inflate(R.layout.activity_parenting_tool, null);
    }
}
