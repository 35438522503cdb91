/*
 * Shows a baby's health analysis as pages in a non-scrolling ViewPager linked to a
 * SlidingTabLayout, with tab titles taken from a string array. onCreate reads the start page and
 * the baby sign from the intent and binds the views. setupPager then attaches the adapter, selects
 * the page, shows a one-time highlight guide and puts the baby's name in the title. Each page
 * change reloads the ArFragmentFactory fragment for that position and sign, then sends a Umeng
 * event. A stored flag decides whether back and the entry view lead to the main screen; once it is
 * set, back acts normally and the entry view is hidden.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import oms.mmc.app.fragment.BaseMMCFragmentActivity;
import oms.mmc.fortunetelling.tools.airongbaobao.fragment.ArFragmentFactory;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.AppPrefs;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.f.ActivityLauncher;
import oms.mmc.fortunetelling.tools.airongbaobao.widget.NoScrollViewPager;
import oms.mmc.fortunetelling.tools.airongbaobao.widget.SlidingTabLayout;
import oms.mmc.lib_highlight.HighLightView;

/**
 * 健康解析Activity
 */
public class FitAnalyActivity extends BaseMMCFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private SlidingTabLayout tabLayout;
    NoScrollViewPager viewPager;
    /**
     * Baby identifier from the "fitanalysign" extra; it is used to look up the baby's name and is
     * passed to ArFragmentFactory whenever a page is selected.
     */
    String sign;
    /**
     * Start page, already reduced modulo the number of titles in onCreate.
     */
    private int selectedPage = 0;
    private String[] titles;
    private String babyName;
    private TextView titleView;
    private TextView entryView;

    /**
     * 初始化界面以及各种参数
     */
    private void setupPager() {
        if(AppPrefs.isFitAnalysisShown(this)){
            entryView.setVisibility(View.GONE);//已经看过一次则不再显示入口
        }
        FragmentManager fm = getSupportFragmentManager();

        viewPager.setAdapter(new FitAnalyPagerAdapter(this, fm, titles));
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(selectedPage);

        // The guide appears only while the stored flag says it hasn't been shown. It is built
        // after the pager is attached and the page is set, because it anchors on
        // tabLayout.selectedTabView as it stands at this point.
        if (!AppPrefs.isGuideXtFitShown(getApplicationContext())) {
            showGuide();
        }
        // getBaby(sign) is dereferenced directly, so a baby must exist for the sign passed in the
        // intent.
        babyName = BabyDataManager.getBaby(sign).getName();

        // titleView is filled in only when the base class calls setupTitleView, hence the null
        // check.
        if (titleView != null) {
            titleView.setText(String.format(ViewUtils.getString(R.string.arbb_fitanaly), babyName));
        }
    }

    /**
     * 上传统计数据
     */
    private void trackPage(String pageName) {
        MobclickAgent.onEvent(getActivity(), "FitAnalysis", pageName);
    }

    /*绑定界面View*/
    private void bindViews() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.arbb_ui_tabs);
        viewPager = (NoScrollViewPager) findViewById(R.id.arbb_ui_pager);

        tabLayout.setTabViewIds(R.layout.arbb_tab_indicator, R.id.tv_tab_title);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.arbb_press_bottom));
        tabLayout.setDistributeEvenly(true); // 居中平分
        tabLayout.setOnPageChangeListener(this);
        //入口View
        entryView = (TextView) ViewUtils.findView(this, R.id.arbb_entry_Main, this);

    }

    //高亮界面显示效果
    private void showGuide() {
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.arbb_direct_xtfit);
        // The tip image sits below the selected tab with an elliptical mask.
        // setDismissOnClick(false) keeps it open on a tap; the full-screen overlay added below is
        // given the highlight view, the root and itself to handle taps.
        HighLightView highLightView = new HighLightView(this).setHighLightView(tabLayout.selectedTabView)//高亮的view
                .setTipView(iv)//引导图
                .setLocationType(HighLightView.LOCATIONTYPE.BOTTOM)
                .setDismissOnClick(false)
                .setOffsetX(25)
                .setOffsetY(-15)
                .setMaskType(HighLightView.MASK_TYPE.ELLIPSE)
                .setListener(new FitAnalyHighLightListener(this))
                .show();

        // Inflated with no parent, so the full-screen layout params are supplied when it is added
        // to the content root.
        View view = LayoutInflater.from(this).inflate(R.layout.arbb_direct_know,null);
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        //布局设置成全屏的
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);

        view.setOnClickListener(new FitAnalyGuideClickListener(this, highLightView, rootView, view));
        rootView.addView(view, lp);
    }

    @Override
    protected void setupTitleView(TextView tv_title) {
        super.setupTitleView(tv_title);
        this.titleView = tv_title;
    }

    //分享的点击事件
    @Override
    protected void setupRightButton(Button btn) {
        super.setupRightButton(btn);
        btn.setText(R.string.arbb_share);
        btn.setTextColor(ViewUtils.getColor(R.color.arbb_web_title_color));
        btn.setOnClickListener(new FitAnalyShareClickListener(this));
    }

    /**
     * 关闭当前页面
     */
    @Override
    public void onBackPressed() {
        // On the first visit (flag unset), back opens the main screen, records the flag and
        // finishes instead of returning. Later visits fall through to a plain back.
        if (AppPrefs.isFitAnalysisShown(this)) {
            super.onBackPressed();
        } else {
            ActivityLauncher.openMain(this);
            AppPrefs.setFitAnalysisShown(this, true);
            finish();
        }
    }

    /**
     * 入口点击：打开首页并关闭当前页面
     */
    @Override
    public void onClick(View v) {
        ActivityLauncher.openMain(this);
        AppPrefs.setFitAnalysisShown(this, true);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitanaly);
        //要打开的页面
        int pageIndex = getIntent().getIntExtra("openfitsign", 0);
        titles = ViewUtils.getStringArray(R.array.arbb_myfit);
        selectedPage = pageIndex % titles.length;
        sign = getIntent().getStringExtra("fitanalysign");
        bindViews();
        setupPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fragments cached by the factory are dropped together with this screen.
        ArFragmentFactory.clearCache();//清除缓存
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // The fragment for the new position is reloaded before logging. A position above 2 reloads
        // but sends no event.
        ArFragmentFactory.getFragment(position, sign).reloadPager();
        switch (position) {
            case 0:
                trackPage("先天健康");
                break;
            case 1:
                trackPage("环境健康");
                break;
            case 2:
                trackPage("宝宝健康");
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
