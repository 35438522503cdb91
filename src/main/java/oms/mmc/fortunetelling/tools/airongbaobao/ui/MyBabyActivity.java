/*
 * Lists every baby from BabyDataManager in a ListView through BabyAdapter, with BabyItemBinder
 * inflating and filling each row. onCreate sets the layout, then initView finds the list and
 * initData loads the babies, builds the adapter and installs it with the item-click handler.
 * onResume queries all babies again, puts them into the adapter's list and notifies the adapter,
 * so the list reflects changes made on other screens. Tapping a row opens that baby's info and
 * logs a Umeng event; the right button hands the add action to MyBabyAddClickListener.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import oms.mmc.fortunetelling.tools.airongbaobao.adapter.BabyAdapter;
import oms.mmc.fortunetelling.tools.airongbaobao.adapter.DefaultItemListener;
import oms.mmc.fortunetelling.tools.airongbaobao.database.BabyData;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ImageLoaderHelper;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.f.ActivityLauncher;
import oms.mmc.fortunetelling.tools.airongbaobao.widget.RoundImageView;
import oms.mmc.util.ArbbLog;

/**
 * 我的宝宝列表界面
 */
public class MyBabyActivity extends ArbbBaseActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private BabyAdapter adapter;

    /*上传统计数据*/
    void trackPage(String pageName) {
        MobclickAgent.onEvent(this, "mybblist", pageName);
    }

    @Override
    protected void setTitleStyle(TextView tv_title) {
        super.setTitleStyle(tv_title);
        tv_title.setText(ViewUtils.getString(R.string.arbb_my_bb));
    }

    //添加宝宝按钮
    @Override
    protected void setupRightButton(Button btn) {
        super.setupRightButton(btn);
        btn.setText(ViewUtils.getString(R.string.arbb_add));
        btn.setTextColor(ViewUtils.getColor(R.color.arbb_web_title_color));
        btn.setOnClickListener(new MyBabyAddClickListener(this));
    }

    /*初始化列表View*/
    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.arbb_listView);
    }

    @Override
    protected void initData() {
        List<BabyData> list = BabyDataManager.getAllBabies();
        if (ArbbLog.DEBUG) {
            // The list is printed only in debug builds; the same list then goes into the adapter.
            ArbbLog.log("arbb", list.toString());
        }

        // BabyItemBinder supplies row inflation and binding to the adapter.
        adapter = new BabyAdapter(activity.getLayoutInflater(), new BabyItemBinder());
        adapter.setData(list);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybaby);

        // initView must run before initData, which sets the adapter on listView.
        initView();
        initData();
    }

    //宝宝列表点击跳转事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's BabyData is passed as is to the baby info screen.
        BabyData data = adapter.getItem(position);

        ActivityLauncher.openBabyInfo(activity, data);
        trackPage("我的宝宝");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list returned by getData is cleared and refilled with a fresh query, then the
        // adapter is notified.
        List<BabyData> list = adapter.getData();
        List<BabyData> newList = BabyDataManager.getAllBabies();
        if(list != null && list.size() >= 0){
            list.clear();
            list.addAll(newList);
        }else{
            list.addAll(newList);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 宝宝列表item适配器
     */
    private class BabyItemBinder extends DefaultItemListener<BabyData> {

        @Override
        public View createView(LayoutInflater layoutInflater, int pos, BabyData data) {
            // Inflating with a null root means the layout params on the item XML's root view are
            // not applied against the ListView.
            return layoutInflater.inflate(R.layout.item_mybaby, null);
        }

        public void releaseView(View view, BabyData babyData) {

        }

        @Override
        public void bindView(View view, int pos, BabyData data) {
            RoundImageView avatarView = (RoundImageView) view.findViewById(R.id.arbb_Riv);
            TextView tv_name = (TextView) view.findViewById(R.id.arbb_BabyName_Tv);
            String baby_name = data.getName();
            String avatarUrl = data.getAvatar();
            // An empty name leaves the TextView's text as it was.
            if (!TextUtils.isEmpty(baby_name)) {
                tv_name.setText(String.format(ViewUtils.getString(R.string.arbb_baby_name), baby_name));
            }

            if (!TextUtils.isEmpty(avatarUrl)) {//显示宝宝的头像，没有则用默认图
                ImageLoaderHelper.displayImage(avatarUrl, avatarView);
            } else {
                avatarView.setImageResource(R.drawable.arbb_load);
            }
        }
    }
}
