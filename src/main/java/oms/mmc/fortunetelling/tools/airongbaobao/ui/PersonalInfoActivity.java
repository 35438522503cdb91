/*
 * Shows and edits the signed-in user's profile: avatar, nickname, area, sex, birth date and
 * password entry. onCreate creates the loading dialog, then finds the views and sets up
 * AccountManager and the date picker; onResume calls refreshUserInfo to redraw every row from
 * values stored in BabyDataManager. onClick routes each row to a login screen, a picker dialog or
 * another screen, and the pickers and uploads report back through listener objects that hold this
 * activity. uploadAvatar and updateUserInfo both show infoLoadingDialog before starting their
 * server requests.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.ArbbLog;
import oms.mmc.fortunetelling.tools.airongbaobao.dialog.LoadingDialog;
import oms.mmc.fortunetelling.tools.airongbaobao.f.ActivityLauncher;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.AccountManager;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.AppPrefs;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ArbbApi;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.CityLoadTask;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.DateFormatUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ImageLoaderHelper;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.keys.DataKeys;
import oms.mmc.fortunetelling.tools.airongbaobao.upload.AvatarUploader;
import oms.mmc.fortunetelling.tools.airongbaobao.widget.RoundImageView;
import oms.mmc.fortunetelling.tools.airongbaobao.widget.SexPickerDialog;
import oms.mmc.widget.DatePopupWindow;

public class PersonalInfoActivity extends ArbbBaseActivity implements View.OnClickListener {

    /**
     * Shared progress dialog, created in onCreate before any upload or edit request can show it.
     */
    LoadingDialog infoLoadingDialog;
    RoundImageView avatarView;
    private TextView nickText, regTip, loginText;
    TextView sexText, birthText, areaText;
    private LinearLayout loginLayout, areaLayout, pwdLayout, sexLayout, birthLayout;
    private AccountManager accountManager;
    /**
     * Single-path list that is reused; each upload clears it first, so only the latest picked
     * image is sent.
     */
    private List<String> uploadPaths;
    private final String typeArea = "2", typeBirth = "3", typeSex = "4";
    private DatePopupWindow pickerDialog;

    /**
     * Takes the local path of the picked image's Uri, shows the loading dialog, and passes the
     * one-item list to the uploader; the outcome goes to PersonalInfoAvatarListener with this
     * activity.
     */
    void uploadAvatar(Uri uri) {
        if (uploadPaths == null) uploadPaths = new ArrayList<>();
        String path = uri.getPath();
        if (ArbbLog.DEBUG)
            ArbbLog.debug("arbb", "图片上传的路径：  " + path);
        if (uploadPaths != null) {
            uploadPaths.clear();
            uploadPaths.add(path);
        }
        infoLoadingDialog.show();
        AvatarUploader.getInstance().uploadAvatars(uploadPaths, new PersonalInfoAvatarListener(this));
    }

    /** 给友盟上报事件 */
    void reportEvent(String eventID) {
        // Events are filed under "person_set" with eventID as the value; e.g. onClick sends "用户登录"
        // when it opens the login screen.
        MobclickAgent.onEvent(this, "person_set", eventID);
    }

    /**
     * Sends one field change to the server; key and data are also handed to
     * PersonalInfoUpdateListener together with this activity.
     */
    final void updateUserInfo(final String key, final String data) {
        infoLoadingDialog.show();
        ArbbApi.getInstance().editMemberInfo(key, data, new PersonalInfoUpdateListener(this, key, data));
    }

    private void initPicker() {
        // Built anew on each initData call; the chosen date goes to PersonalInfoDateSetListener.
        pickerDialog = new DatePopupWindow(PersonalInfoActivity.this, new PersonalInfoDateSetListener(this));
    }

    /** 性别弹出框 */
    private void showSexPicker() {
        SexPickerDialog sexPickerDialog = new SexPickerDialog(this, ViewUtils.getStringArray(R.array.arbb_sex));
        sexPickerDialog.setOnGenderPickedListener(new PersonalInfoGenderListener(this));
        sexPickerDialog.show();
    }

    /** 地点选择弹出框 */
    private void chooseArea() {
        // Starts the city-loading task with a fixed province and city as its arguments; the region
        // picked goes to PersonalInfoRegionListener.
        CityLoadTask task = new CityLoadTask(PersonalInfoActivity.this, true,
                new PersonalInfoRegionListener(this));
        task.execute("广东", "广州");
    }

    /**
     * Redraws every profile row from the stored user values and the login state; onResume calls
     * it, so edits made on other screens show when this one comes back.
     */
    private void refreshUserInfo() {
        boolean isLogin = AppPrefs.isLoggedIn(PersonalInfoActivity.this);
        String nick = BabyDataManager.getValue(DataKeys.getUserKey(1));
        String province = BabyDataManager.getValue(DataKeys.getUserKey(3));
        String city = BabyDataManager.getValue(DataKeys.getUserKey(4));
        String birth = BabyDataManager.getValue(DataKeys.getUserKey(9));
        String sex = BabyDataManager.getValue(DataKeys.getUserKey(8));
        StringBuilder sb = new StringBuilder();
        sb.append(province).append(" ").append(city);
        // The placeholder appears only when province and city are both empty; otherwise they are
        // shown joined by a space.
        if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
            areaText.setText(ViewUtils.getString(R.string.arbb_no_write));
        } else {
            areaText.setText(sb.toString());
        }
        // A birth value of "0" counts as unset, the same as empty; any other value is formatted as
        // a timestamp.
        if (TextUtils.isEmpty(birth) || "0".equals(birth)) {
            birthText.setText(ViewUtils.getString(R.string.arbb_no_write));
        } else {
            birthText.setText(DateFormatUtils.formatTimestamp(birth));
        }
        // Sex code "0" shows 女, and any other non-empty code shows 男.
        if (!TextUtils.isEmpty(sex))
            sexText.setText("0".equals(sex) ? "女" : "男");
        else {
            sexText.setText(ViewUtils.getString(R.string.arbb_no_write));
        }
        // Logged in: the editable rows show and the register tip and login row hide; logged out:
        // the reverse, with the nickname row showing the not-logged-in text.
        if (isLogin) {
            regTip.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
            areaLayout.setVisibility(View.VISIBLE);
            pwdLayout.setVisibility(View.VISIBLE);
            sexLayout.setVisibility(View.VISIBLE);
            birthLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(nick)) {
                nickText.setText(nick);
            } else {
                nickText.setText(ViewUtils.getString(R.string.arbb_no_write));
            }
        } else {
            nickText.setText(ViewUtils.getString(R.string.arbb_no_login));
            areaLayout.setVisibility(View.GONE);
            pwdLayout.setVisibility(View.GONE);
            sexLayout.setVisibility(View.GONE);
            birthLayout.setVisibility(View.GONE);
            regTip.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.VISIBLE);
        }
        // This runs after the login branch and can override it: a flag of "1" hides the password
        // row, and any other non-empty value shows it even when logged out; an empty flag keeps
        // the login-based choice.
        String hasPwd = BabyDataManager.getValue(DataKeys.getUserKey(10));
        if (!TextUtils.isEmpty(hasPwd)) {
            if ("1".equals(hasPwd)) {
                pwdLayout.setVisibility(View.GONE);
            } else {
                pwdLayout.setVisibility(View.VISIBLE);
            }
        }
        String portrait = BabyDataManager.getValue(DataKeys.getUserKey(2));
        // A portrait value without "http" is a site path and gets the site base put in front; an
        // empty value falls back to the default icon.
        if (!TextUtils.isEmpty(portrait)) {
            if (portrait.contains("http")) {
                ImageLoaderHelper.displayImage(portrait, avatarView);
            } else {
                ImageLoaderHelper.displayImage("https://m.tools-site.example" + portrait, avatarView);
            }
        } else {
            avatarView.setImageResource(R.drawable.arbb_default_icon);
        }
    }

    @Override
    protected void setTitleStyle(TextView tvTitle) {
        super.setTitleStyle(tvTitle);
        tvTitle.setText(R.string.arbb_title_person);
    }

    @Override
    protected void initView() {
        avatarView = (RoundImageView) ViewUtils.findView(this, R.id.arbb_Riv);
        ViewUtils.findView(this, R.id.arbb_SwitchPic, this);
        nickText = (TextView) ViewUtils.findView(this, R.id.arbb_UserNick);
        ViewUtils.findView(this, R.id.arbb_UserNickLt, this);
        areaText = (TextView) ViewUtils.findView(this, R.id.arbb_Area);
        areaLayout = (LinearLayout) ViewUtils.findView(this, R.id.arbb_SwitchArea, this);
        ViewUtils.findView(this, R.id.arbb_SwitchPhone, this);
        pwdLayout = (LinearLayout) ViewUtils.findView(this, R.id.arbb_SwitchPwd, this);
        sexLayout = (LinearLayout) ViewUtils.findView(this, R.id.arbb_UserSexLt, this);
        birthLayout = (LinearLayout) ViewUtils.findView(this, R.id.arbb_UserBirthLt, this);
        regTip = (TextView) ViewUtils.findView(this, R.id.arbb_Reg_Tip);
        loginText = (TextView) ViewUtils.findView(this, R.id.arbb_Login_Tv);
        loginLayout = (LinearLayout) ViewUtils.findView(this, R.id.arbb_Login, this);
        sexText = (TextView) ViewUtils.findView(this, R.id.arbb_UserSex);
        birthText = (TextView) ViewUtils.findView(this, R.id.arbb_UserBirth);
    }

    @Override
    protected void initData() {
        // Shows the stored avatar early, only when the path is non-null; refreshUserInfo in
        // onResume draws it again with its own empty-value fallback.
        String path = BabyDataManager.getValue(DataKeys.userKeys[2]);
        if (path != null) {
            if (path.contains("http")) {
                ImageLoaderHelper.displayImage(path, avatarView);
            } else {
                ImageLoaderHelper.displayImage("https://m.tools-site.example" + path, avatarView);
            }
        }

        loginText.setText(R.string.arbb_login_reg);
        // Created only once; its listener receives the picture results, and onActivityResult and
        // onDestroy both check it for null.
        if (accountManager == null) {
            accountManager = AccountManager.from(activity);
            accountManager.setListener(new PersonalInfoUriListener(this));
        }
        initPicker();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result so the account manager can finish the picture request started from
        // pick.
        if (accountManager != null)
            accountManager.handleResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        boolean isLogin = AppPrefs.isLoggedIn(this);
        // The avatar and nickname rows need a login; when logged out they open the login screen
        // and report the same event as the login row.
        if (viewId == R.id.arbb_SwitchPic) {
            if (isLogin) {
                if (accountManager != null) {
                    accountManager.pick();
                }
            } else {
                ActivityLauncher.openLogin(activity, false);
                reportEvent("用户登录");
            }
        } else if (viewId == R.id.arbb_UserNickLt) {
            if (isLogin)
                ActivityLauncher.openSwitchInfo(activity, "");
            else {
                ActivityLauncher.openLogin(activity, false);
                reportEvent("用户登录");
            }
        } else if (viewId == R.id.arbb_SwitchArea) {
            chooseArea();
        } else if (viewId == R.id.arbb_SwitchPhone) {
            // 暂无操作
        } else if (viewId == R.id.arbb_SwitchPwd) {
            ActivityLauncher.openCreatePwd(this);
            reportEvent("修改密码");
        } else if (viewId == R.id.arbb_Login) {
            ActivityLauncher.openLogin(activity, false);
            reportEvent("用户登录");
        } else if (viewId == R.id.arbb_UserSexLt) {
            showSexPicker();
        } else if (viewId == R.id.arbb_UserBirthLt) {
            // The date picker was built in initData, so it exists before any click; it is shown at
            // the bottom, raised by the bottom bar height.
            pickerDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, ViewUtils.getBottomBarHeight(activity));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading dialog is created before initView and initData, and initView must run before
        // initData, which writes to views it found.
        setContentView(R.layout.activity_personalinfo);
        if (infoLoadingDialog == null) infoLoadingDialog = new LoadingDialog(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the account manager only if initData created it.
        if (accountManager != null) accountManager.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUserInfo();
    }
}
