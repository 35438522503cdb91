/*
 * "Me" tab. It inflates its layout, finds the avatar and summary views and registers itself as
 * click listener for seven entries. On every resume it refreshes the summary from the login flag
 * and stored nickname, and the avatar from the stored image URL. Each click opens a screen or web
 * page, or shares the app, and records an analytics event under "me". It turns the top bar on,
 * overriding the base fragment's default.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import oms.mmc.fortunetelling.tools.airongbaobao.keys.DataKeys;
import oms.mmc.fortunetelling.tools.airongbaobao.dialog.LoadingDialog;
import oms.mmc.fortunetelling.tools.airongbaobao.f.ActivityLauncher;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.AppPrefs;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ImageLoaderHelper;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ShareHelper;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.WebLauncher;
import oms.mmc.fortunetelling.tools.airongbaobao.widget.RoundImageView;

public class MeFragment extends ArBaseFragment implements View.OnClickListener {
    private Activity attachedActivity;
    private RoundImageView avatarView;
    private TextView summaryView;
    private LoadingDialog meLoadingDialog;
    
    /**
     * Events use attachedActivity, so they can only be sent after onAttach has run.
     */
    private void reportEvent(String eventName) {
        MobclickAgent.onEvent(this.attachedActivity, "me", eventName);
    }
    
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }
    
    @Override
    protected void hideExtraButton(Button btn) {
        super.hideExtraButton(btn);
        btn.setVisibility(View.GONE);
    }
    
    @Override
    protected void initTitle(TextView tv) {
        super.initTitle(tv);
        tv.setText(R.string.arbb_me);
    }
    

    
    /**
     * attachedActivity is replaced on every attach, unlike the base field, which keeps the first
     * Activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachedActivity = activity;
    }
    
    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.arbb_Fitness_Lt) {
            ActivityLauncher.openPersonalInfo(attachedActivity);
            reportEvent("个人信息设置");
        } else if (vid == R.id.arbb_Family_Sv) {
            // the family entry has no action
        } else if (vid == R.id.arbb_Collect_Sv) {
            WebLauncher.openWeb(attachedActivity, "https://m.app.example/bundles/webappbundle/index.html#collect/1");
            reportEvent("我的收藏");
        } else if (vid == R.id.arbb_Friend_Sv) {
            ShareHelper.shareApp(attachedActivity);
            reportEvent("推荐给好友");
        } else if (vid == R.id.arbb_FeedBack_Sv) {

            WebLauncher.openWeb(attachedActivity, "https://m.app.example/bundles/webappbundle/index.html#suggestion");
            reportEvent("意见反馈");
        } else if (vid == R.id.arbb_Setting_Sv) {
            ActivityLauncher.openSetInfo(attachedActivity);
            reportEvent("设置");
        } else {
            // This final else catches every id not tested above. Among the registered views that
            // is only arbb_MyBb_Sv, so a new clickable view without its own branch would also open
            // the baby list.
            ActivityLauncher.openMyBaby(attachedActivity);
            reportEvent("我的宝宝");
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == meLoadingDialog) {
            meLoadingDialog = new LoadingDialog(getActivity());
        }
        // This runs after super.onCreate has turned the bar off, so it turns it back on for this
        // fragment.
        setTopBarEnabled(true);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // User key index 1 is read as the nickname and index 2 as the avatar URL.
        String nickName = BabyDataManager.getValue(DataKeys.getUserKey(1));
        boolean hasLoginFlag = AppPrefs.isLoggedIn(attachedActivity);
        String imgUrl = BabyDataManager.getValue(DataKeys.getUserKey(2));
        // When logged in, the summary shows the nickname or a "not filled" placeholder. When
        // logged out, it shows the login prompt whatever nickname is stored.
        if (hasLoginFlag) {
            if (!TextUtils.isEmpty(nickName))
                summaryView.setText(nickName);
            else
                summaryView.setText(R.string.arbb_no_write);
        } else {
            summaryView.setText(ViewUtils.getString(R.string.arbb_login_tip));
        }
        
        if (!TextUtils.isEmpty(imgUrl)) {
            // A value containing "http" anywhere is used as it is. Any other value, such as
            // "/avatar/a.png", is treated as a site-relative path and prefixed with the web host.
            if (imgUrl.contains("http"))
                ImageLoaderHelper.displayImage(imgUrl, avatarView);
            else
                ImageLoaderHelper.displayImage("https://m.app.example" + imgUrl, avatarView);
        } else {
            // A null or empty URL falls back to the bundled default icon, because
            // TextUtils.isEmpty treats null as empty.
            avatarView.setImageResource(R.drawable.arbb_default_icon);
        }
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // avatarView and summaryView must be assigned here because onResume uses them without null
        // checks; the fragment lifecycle runs onViewCreated before onResume.
        super.onViewCreated(view, savedInstanceState);
        avatarView = (RoundImageView) ViewUtils.findView(view, R.id.arbb_Riv);
        summaryView = (TextView) ViewUtils.findView(view, R.id.arbb_Fitness_Tv);
        ViewUtils.findView(view, R.id.arbb_Fitness_Lt, this);
        ViewUtils.findView(view, R.id.arbb_Family_Sv, this);
        ViewUtils.findView(view, R.id.arbb_Collect_Sv, this);
        ViewUtils.findView(view, R.id.arbb_Friend_Sv, this);
        ViewUtils.findView(view, R.id.arbb_FeedBack_Sv, this);
        ViewUtils.findView(view, R.id.arbb_Setting_Sv, this);
        ViewUtils.findView(view, R.id.arbb_MyBb_Sv, this);
    }

}
