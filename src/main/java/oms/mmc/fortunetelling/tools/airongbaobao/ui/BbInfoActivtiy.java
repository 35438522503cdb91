/*
 * Shows one baby's profile (nickname, sex, birth date and time, avatar) and lets the user edit or
 * delete it. The baby arrives as a parcelable under "change", and its babyId keys everything
 * afterwards. onResume reloads the record from BabyDatabase each time the screen returns, so the
 * views follow the stored data rather than the passed copy. Edits start from onClick: a sex
 * dialog, a date popup, an image picker whose results come back through onActivityResult, or a
 * separate nickname screen. Server calls show the loading view and hand a helper listener this
 * activity. Deletion is either local or sent to the server depending on the baby's delete flag.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

import oms.mmc.util.ArbbLog;
import oms.mmc.fortunetelling.tools.airongbaobao.database.BabyData;
import oms.mmc.fortunetelling.tools.airongbaobao.database.BabyDatabase;
import oms.mmc.fortunetelling.tools.airongbaobao.f.ActivityLauncher;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.AccountManager;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.AppPrefs;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ArbbApi;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ImageLoaderHelper;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.widget.RoundImageView;
import oms.mmc.fortunetelling.tools.airongbaobao.widget.SexPickerDialog;
import oms.mmc.widget.DatePopupWindow;

public class BbInfoActivtiy extends ArbbBaseActivity implements View.OnClickListener {

    private TextView nickText;
    TextView sexText, birthText;
    RoundImageView avatarView;

    String babyId;

    BabyData baby;

    private final int sexType = 1;
    private final int birthType = 2;
    private final int avatarType = 4;

    String birthDate;
    String birthHour;
    String birthMonth;
    String birthDay;

    private DatePopupWindow pickerDialog;
    String birthSuffix;
    Calendar birthCalendar;
    String birthDateText;


    private AccountManager imagePicker;
    String pendingValue;


    @Override
    protected void setTitleStyle(TextView title) {
        super.setTitleStyle(title);
        title.setText(R.string.arbb_info);
    }

    @Override
    protected void setupRightButton(Button btn) {
        super.setupRightButton(btn);
        // The right title button is the delete button, shown only to logged-in users; its click
        // goes through DeleteBabyClickListener.
        btn.setText(ViewUtils.getString(R.string.arbb_delete_bb));
        btn.setTextColor(ViewUtils.getColor(R.color.arbb_web_title_color));
        //设置删除可见
        if (AppPrefs.isLoggedIn(activity)) {
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.GONE);
        }
        btn.setOnClickListener(new DeleteBabyClickListener(this));
    }

    @Override
    protected void initView() {

        nickText = (TextView) ViewUtils.findView(this, R.id.arbb_Nick);
        ViewUtils.findView(this, R.id.arbb_SwitchNick, this);

        sexText = (TextView) ViewUtils.findView(this, R.id.arbb_Sex);
        ViewUtils.findView(this, R.id.arbb_SwitchSex, this);

        birthText = (TextView) ViewUtils.findView(this, R.id.arbb_Birth);
        avatarView = (RoundImageView) ViewUtils.findView(this, R.id.arbb_Riv);
        ViewUtils.findView(this, R.id.arbb_SwitchBirth, this);
        ViewUtils.findView(this, R.id.arbb_SwitchPic, this);
        ViewUtils.findView(this, R.id.arbb_Fit, this);

    }

    @Override
    protected void initData() {
        // The date popup is built once here and reused by every birth-row click; it can't be
        // cancelled, so it closes only through its own controls.
        pickerDialog = new DatePopupWindow(this, new BirthDateSetListener(this));
        pickerDialog.setCancelable(false);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker exists only after the first avatar click, so results arriving before that are
        // ignored.
        if (imagePicker != null) {
            imagePicker.handleResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Five views are registered with this listener in initView; the final else therefore
        // handles arbb_Fit.
        if (viewId == R.id.arbb_SwitchNick) {

            String id = baby.getBabyId();
            // An empty id only logs a warning; the nickname screen is not opened.
            if (!TextUtils.isEmpty(id)) {
                ActivityLauncher.openSwitchInfo(this, id);
                reportEvent("宝宝昵称修改");
            } else {
                if (ArbbLog.enabled) {
                    ArbbLog.warn("arbb", "修改昵称传递当前的宝宝信息为空！");
                }
            }
        } else if (viewId == R.id.arbb_SwitchSex) {
            showSexDialog();
        } else if (viewId == R.id.arbb_SwitchBirth) {
            //打开时间选择框
            pickerDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, ViewUtils.getBottomBarHeight(this));
        } else if (viewId == R.id.arbb_SwitchPic) {
            //打开相册或者拍照
            if (imagePicker == null) {
                // Created lazily and kept for later clicks; ImageUriListener receives the chosen
                // picture, and onDestroy releases the picker.
                imagePicker = AccountManager.from(activity);
                imagePicker.setListener(new ImageUriListener(this));
            }
            imagePicker.pick();
        } else {
            //宝宝体制分析
            ActivityLauncher.openFitAnaly(activity, 0, babyId);
            reportEvent("健康分析");
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbinfo);
        // A missing extra leaves baby and babyId null and is only logged.
        baby = getIntent().getParcelableExtra("change");
        if (baby != null) {
            babyId = baby.getBabyId();
        } else {
            if (ArbbLog.enabled) {
                ArbbLog.warn("arbb", "传递的宝宝信息是NULL ");
            }
        }
        // birthSuffix must be set before onResume runs, because it is appended to the birth text
        // there.
        birthSuffix = ViewUtils.getString(R.string.arbb_dian_time);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imagePicker != null) {
            imagePicker.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If no record matches, the views keep whatever they showed before.
        BabyData babyById = BabyDatabase.getInstance().queryBaby(babyId);

        if (babyById != null) {
            String name = babyById.getName();
            String birthDate = babyById.getBirth();
            String birthTime = babyById.getTime();
            String sex = babyById.getGender();
            String avatar = babyById.getAvatar();
            if (!TextUtils.isEmpty(name)) {
                nickText.setText(name);

            } else {
                nickText.setText(ViewUtils.getString(R.string.arbb_no_write));
            }
            // Either part alone is enough; for example date "2020-01-02" and time "10" give
            // "2020-01-02 10" followed by birthSuffix.
            if (!TextUtils.isEmpty(birthDate) || !TextUtils.isEmpty(birthTime)) {
                birthText.setText(birthDate + " " + birthTime + birthSuffix);
            } else {
                birthText.setText(ViewUtils.getString(R.string.arbb_no_write));
            }
            if (!TextUtils.isEmpty(sex)) {
                // Only "1" maps to 男; any other non-empty code shows 女.
                if (sex.equals("1")) {
                    sexText.setText("男");
                } else {
                    sexText.setText("女");
                }
            } else {
                sexText.setText(ViewUtils.getString(R.string.arbb_no_write));
            }
            if (!TextUtils.isEmpty(avatar)) {

                String url;
                // A value without "http" is treated as a site-relative path and prefixed with the
                // fixed origin, so "/img/a.png" becomes origin + "/img/a.png".
                if (!avatar.contains("http")) {
                    url = "https://m.app-site.example" + avatar;

                } else {
                    url = avatar;
                }
                ImageLoaderHelper.displayImage(url, avatarView);

            } else {
                avatarView.setImageResource(R.drawable.arbb_default_icon);
            }
        }
    }

    /**
     * BbInfoUpdateListener receives the same type code and value along with this activity, so the
     * response is tied to the field that was sent.
     */
    final void updateBabyField(int type, String val) {
        if (ArbbLog.enabled) {
            ArbbLog.debug("arbb", "type=" + type + " ;;; val=" + val);
        }
        showLoading();

        ArbbApi.getInstance().editBabyInfo(type, val, babyId, new BbInfoUpdateListener(this, type, val));
    }

    //读取图片并压缩为PNG后上传
    void saveAvatar(Uri uri) {
        ByteArrayOutputStream out = null;
        boolean compress = false;
        InputStream inputStream = null;
        try {
            // An open failure is only logged and leaves inputStream null, which the decode step
            // below then has to survive.
            inputStream = getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            out = new ByteArrayOutputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if (inputStream != null) {
                inputStream.close();
            }
            // PNG is lossless, so Bitmap.compress ignores the quality value 80. A picture that
            // can't be opened or decoded gives no bitmap and nothing to upload.
            compress = bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray still
        // returns the PNG bytes. Without a successful compress the bytes stay null and the failure
        // toast is shown instead of uploading.
        byte[] bytes = compress ? out.toByteArray() : null;
        if (bytes != null) {
            uploadAvatar(bytes);
        } else {
            ToastUtils.show(ViewUtils.getString(R.string.arbb_pic_up_fail));
        }

    }

    void reportEvent(String event) {
        MobclickAgent.onEvent(this, "babyinfo", event);
    }

    private void uploadAvatar(byte[] bs) {
        // Base64.DEFAULT breaks the output into lines; the encoded string is passed whole to
        // uploadFace.
        String base64 = new String(Base64.encodeToString(bs, Base64.DEFAULT));

        showLoading();
        // The loading view stays up until BabyWebUrlListener gets the upload result.
        ArbbApi.getInstance().uploadFace(base64, new BabyWebUrlListener(this));
    }

    final void deleteBaby() {
        // An empty flag and the flag "0" both take the local-only path; any other value is sent to
        // the server together with babyId.
        String delFlag = baby.getDeleteFlag();

        if (!TextUtils.isEmpty(delFlag)) {

            //不需要提交网络
            if ("0".equals(delFlag)) {
                int ret = BabyDataManager.deleteBaby(baby);
                // deleteBaby returns -1 on failure; any other value counts as success.
                if (ret != -1) {
                    ToastUtils.show(ViewUtils.getString(R.string.arbb_delete_bb_success));
                    // The current-baby selection is reset before finish so the home screen does
                    // not keep pointing at the deleted id.
                    resetCurrentBaby();
                    finish();
                } else {
                    ToastUtils.show(ViewUtils.getString(R.string.arbb_delete_bb_fail));
                }

            } else {//需要通知网络
                showLoading();
                // On this path the local delete, toast and finish are left to DeleteBabyListener;
                // nothing else happens here.
                ArbbApi.getInstance().deleteBaby(babyId, delFlag, new DeleteBabyListener(this));
            }
        } else {
            int ret = BabyDataManager.deleteBaby(baby);
            if (ret != -1) {
                ToastUtils.show(ViewUtils.getString(R.string.arbb_delete_bb_success));
                resetCurrentBaby();
                finish();
            } else {
                ToastUtils.show(ViewUtils.getString(R.string.arbb_delete_bb_fail));
            }
        }

    }

    /**
     * 重新设置当前操作宝宝信息，如果和当前宝宝删除一样，需要重新设置才对
     */
    final void resetCurrentBaby() {
        String currentBabyId = BabyDataManager.getCurrentBabyId();
        // Nothing changes when the deleted baby wasn't the current one.
        if (babyId.equals(currentBabyId)) {

            List<BabyData> list = BabyDataManager.getAllBabies();
            boolean isHasCurrentBaby = list != null & list.size() > 0;

            //设置默认的宝宝为第一个，并且刷新首页
            if (isHasCurrentBaby) {
                // The first baby in getAllBabies becomes the current one, and the home refresh
                // flag is set; with an empty list the old current id stays in place.
                BabyData data = list.get(0);
                BabyDataManager.setCurrentBabyId(data.getBabyId());
                AppPrefs.setRefreshHome(activity.getApplicationContext(), true);  //刷新首页

            }
        }
    }

    //显示性別选择
    private void showSexDialog() {
        // The options come from the arbb_sex string array, and NameSelectListener receives the
        // picked gender.
        SexPickerDialog dialog = new SexPickerDialog(this, ViewUtils.getStringArray(R.array.arbb_sex));
        dialog.setOnGenderPickedListener(new NameSelectListener(this));
        dialog.show();
    }


}
