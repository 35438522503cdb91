/*
 * Fragment for the home tab that shows the current baby, three entries into the health analysis
 * and an ad banner, and overlays a highlight guide on the first visit. The base class hooks build
 * it: createView inflates, initView finds the views, initListeners wires the banner, and initData
 * sets the titles, loads or reuses ads and queues the guide. onResume refreshes the baby and
 * restarts the banner, while onPause and onDestroyView stop it. Ads are fetched on a worker thread
 * and applied on the main thread through showAds.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.tools.airongbaobao.database.BabyData;
import oms.mmc.fortunetelling.tools.airongbaobao.f.ActivityLauncher;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.AppPrefs;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ArbbApi;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ImageLoaderHelper;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.TaskRunner;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.model.AdHomeBean;
import oms.mmc.fortunetelling.tools.airongbaobao.widget.ArbbAdView;
import oms.mmc.fortunetelling.tools.airongbaobao.widget.RoundImageView;
import oms.mmc.lib_highlight.HighLightView;
import oms.mmc.util.ArbbLog;

/**
 * 首页：轮播广告、当前宝宝的信息和三项健康解析的入口；第一次进入时显示高亮引导
 */
public class HomeFragment extends ArBaseFragment implements View.OnClickListener {
    /** 轮播广告，AdClickListener 按位置读取 */
    List<AdHomeBean> adList = new ArrayList<AdHomeBean>();
    /** 引导关闭后通知首页 Activity */
    OnHomeActionListener listener;

    /**
     * Set to null in onDestroyView, and code that runs late checks for null before using it.
     */
    private ArbbAdView adView;
    private RoundImageView avatarView;
    private TextView nameView, birthView;
    /**
     * Order matters: index 0 is the guide's target, and the three ids map to pages 0, 1 and 2 in
     * onClick.
     */
    private TextView[] fitViews;
    private HighLightView highLightView;
    /**
     * True while a request is in flight, so repeated initData calls do not start a second one.
     */
    private boolean adLoading;

    /**
     * 首页的操作回调
     */
    public interface OnHomeActionListener {
        void onChanged();
    }

    public void setListener(OnHomeActionListener listener) {
        this.listener = listener;
    }

    /**
     * 上传统计数据
     */
    void trackEvent(String label) {
        // Every home event uses the id "home" and differs only by its label.
        MobclickAgent.onEvent(activity, "home", label);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    protected void initView(View view) {
        adView = (ArbbAdView) ViewUtils.findView(view, R.id.arbb_Ad_Home);
        avatarView = (RoundImageView) ViewUtils.findView(view, R.id.arbb_Riv);
        nameView = (TextView) ViewUtils.findView(view, R.id.arbb_BabyName_HomeTv);
        birthView = (TextView) ViewUtils.findView(view, R.id.arbb_Birth_HomeTv);
        ViewUtils.findView(view, R.id.arbb_Baby_HomeLt, this);
        fitViews = new TextView[]{
                (TextView) ViewUtils.findView(view, R.id.arbb_Fit0_HomeTv, this),
                (TextView) ViewUtils.findView(view, R.id.arbb_Fit1_HomeTv, this),
                (TextView) ViewUtils.findView(view, R.id.arbb_Fit2_HomeTv, this)};
    }

    @Override
    protected void initListeners() {
        // Banner taps go to AdClickListener, which is given this fragment.
        adView.setOnBannerItemClickListener(new AdClickListener(this));
    }

    @Override
    protected void initData() {
        // 三个入口对应健康解析的三页
        String[] titles = ViewUtils.getStringArray(R.array.arbb_myfit);
        // Bounded by both lengths, so a shorter string array leaves the extra views with their
        // layout text.
        for (int i = 0; i < fitViews.length && i < titles.length; i++) {
            fitViews[i].setText(titles[i]);
        }

        // The view is rebuilt each time the tab comes back; ads already loaded are shown again
        // without a new request.
        if (adList.isEmpty()) {
            loadAds();
        } else {
            showAds();
        }

        if (!AppPrefs.isGuideShown(activity.getApplicationContext())) {
            // Waits for the first layout so the highlighted view has its place on screen.
            fitViews[0].post(new Runnable() {
                @Override
                public void run() {
                    showGuide();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a baby changed on another screen shows here on return.
        showBaby();
        // Auto scroll starts only once ads exist; until then the banner stays idle.
        if (adView != null && !adList.isEmpty()) {
            adView.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.stopAutoScroll();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adView != null) {
            adView.stopAutoScroll();
        }
        // Clearing the field makes showAds return early when an ad result arrives after the view
        // is gone.
        adView = null;
    }

    @Override
    public void onClick(View v) {
        String babyId = BabyDataManager.getCurrentBabyId();
        int id = v.getId();
        if (id == R.id.arbb_Baby_HomeLt) {
            if (!TextUtils.isEmpty(babyId)) {
                ActivityLauncher.openBabyInfo(activity, BabyDataManager.getBaby(babyId));
            }
            trackEvent("宝宝信息");
        } else {
            // Fit1 gives page 1, Fit2 gives page 2, and any other id, here Fit0, gives page 0.
            int page = id == R.id.arbb_Fit1_HomeTv ? 1 : (id == R.id.arbb_Fit2_HomeTv ? 2 : 0);
            // With no current baby nothing opens, but the tap is still counted.
            if (!TextUtils.isEmpty(babyId)) {
                ActivityLauncher.openFitAnaly(activity, page, babyId);
            }
            // The event label is the entry's visible text, taken from arbb_myfit.
            trackEvent(ViewUtils.getText((TextView) v));
        }
    }

    /**
     * 显示当前宝宝的头像、名字和出生时间
     */
    private void showBaby() {
        // Null until initView has run, so a resume before the views exist does nothing.
        if (nameView == null) {
            return;
        }
        BabyData baby = BabyDataManager.getBaby(BabyDataManager.getCurrentBabyId());
        // An empty name leaves the previous text in place rather than clearing it.
        if (!TextUtils.isEmpty(baby.getName())) {
            nameView.setText(baby.getName());
        }
        String birthDate = baby.getBirth();
        String birthTime = baby.getTime();
        // The line is shown if either part exists; for example, date D and time T give "D T"
        // followed by arbb_dian_time, while a time alone gives " T" with a leading space.
        if (!TextUtils.isEmpty(birthDate) || !TextUtils.isEmpty(birthTime)) {
            birthView.setText((birthDate == null ? "" : birthDate) + " "
                    + (birthTime == null ? "" : birthTime) + ViewUtils.getString(R.string.arbb_dian_time));
        }
        String avatar = baby.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoaderHelper.displayImage(avatar, avatarView);
        } else {
            // Without an avatar the default icon is set, replacing any image left from a previous
            // baby.
            avatarView.setImageResource(R.drawable.arbb_default_icon);
        }
    }

    /**
     * 在后台请求首页广告，结果回到主线程后显示
     */
    private void loadAds() {
        if (adLoading) {
            return;
        }
        adLoading = true;
        TaskRunner.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The network request and the parsing both run on the executor thread, and
                // parseAds never returns null.
                final List<AdHomeBean> ads = parseAds(ArbbApi.getInstance().getHomeAds());
                ViewUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared even on an empty result so the next initData can try again.
                        adLoading = false;
                        // An empty result keeps any ads already shown instead of blanking the
                        // banner.
                        if (!ads.isEmpty()) {
                            adList = ads;
                            showAds();
                        }
                    }
                });
            }
        });
    }

    /**
     * 解析 {"code":1,"data":{"adlist":[{"picture":"","link":""}]}}，没有图片的项不显示
     */
    private static List<AdHomeBean> parseAds(String response) {
        List<AdHomeBean> ads = new ArrayList<AdHomeBean>();
        // Empty responses and malformed JSON both end as an empty list, never null.
        if (TextUtils.isEmpty(response)) {
            return ads;
        }
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            JSONArray array = data == null ? null : data.optJSONArray("adlist");
            // A code other than 1, or a missing adlist, adds nothing.
            if (json.optInt("code") == 1 && array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // Items without a picture are skipped; the link may still be empty.
                    if (item == null || TextUtils.isEmpty(item.optString("picture"))) {
                        continue;
                    }
                    ads.add(new AdHomeBean(item.optString("picture"), item.optString("link")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (ArbbLog.DEBUG) {
                ArbbLog.print("arbb", "首页广告数据解析失败");
            }
        }
        return ads;
    }

    private void showAds() {
        if (adView == null) {
            return;
        }
        // Only picture URLs go to the banner; the links stay in adList, whose order must match so
        // that a tap's position finds the right ad.
        List<String> images = new ArrayList<String>();
        for (AdHomeBean ad : adList) {
            images.add(ad.getPicture());
        }
        adView.setList(images);
    }

    /**
     * 高亮第一个解析入口，全屏的“我知道了”层接收点击并关闭引导
     */
    private void showGuide() {
        // Checked again because this runs one post later: the guide may already be showing, the
        // fragment may be detached, or the flag may have been set in the meantime.
        if (highLightView != null || !isAdded() || fitViews == null
                || AppPrefs.isGuideShown(activity.getApplicationContext())) {
            return;
        }
        ImageView iv = new ImageView(activity);
        iv.setImageResource(R.drawable.arbb_direct_xtfit);
        // Dismiss on click is off, so the mask ignores taps and the full-screen layer added next
        // closes the guide.
        highLightView = new HighLightView(activity).setHighLightView(fitViews[0])
                .setTipView(iv)
                .setLocationType(HighLightView.LOCATIONTYPE.BOTTOM)
                .setDismissOnClick(false)
                .setMaskType(HighLightView.MASK_TYPE.ROUNDRECT)
                .setListener(new GuideListener(this))
                .show();

        // Inflated without a parent; its size comes from lp when it is added.
        View view = LayoutInflater.from(activity).inflate(R.layout.arbb_direct_know, null);
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The listener is handed the highlight, the root and the layer that is added on the next
        // line.
        view.setOnClickListener(new GuideDismissListener(this, highLightView, rootView, view));
        // Added as the last child of the content root, so it is drawn over earlier children and
        // covers the screen through MATCH_PARENT.
        rootView.addView(view, lp);
    }
}
