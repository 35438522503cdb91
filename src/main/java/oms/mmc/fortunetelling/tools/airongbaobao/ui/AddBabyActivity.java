/*
 * A screen where the user enters a baby's nickname, sex and birth date and registers the baby
 * through ArbbApi. Sex is picked in a SexPickerDialog and birth in a DatePopupWindow, and each
 * reports back through a listener object that holds this activity. submit only checks that the
 * birthView text is not empty, and it sends the separately stored birthDate and birthTime fields.
 * The reply goes to an AddBabyListener, and trackAddBaby records a given result string under the
 * "addbaby" analytics event.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import oms.mmc.util.ArbbLog;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ArbbApi;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.StringUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.widget.RoundImageView;
import oms.mmc.fortunetelling.tools.airongbaobao.widget.SexPickerDialog;
import oms.mmc.widget.DatePopupWindow;

/**
 * 添加宝宝界面
 *
 */
public class AddBabyActivity extends ArbbBaseActivity implements View.OnClickListener {
    private TextView    loginView;
    private EditText    nickEdit;
    TextView    sexView;
    TextView    birthView;
    private RoundImageView avatarView;
    private DatePopupWindow birthPicker;
    StringBuilder builder;
    String birthDate, birthTime;
    /**
     * Fields are checked in the order nick, sex, birth, and the first empty one shows its warning
     * and stops. For example, if both nick and sex are empty, only the nickname warning appears
     * and no request is sent.
     */
    private void submit() {
        final String birth = ViewUtils.getText(birthView);
        final String sex = ViewUtils.getText(sexView);
        final String nick = ViewUtils.getText(nickEdit);
        if (TextUtils.isEmpty(nick)) {
            StringUtils.showWarning(ViewUtils.getString(R.string.arbb_nick));
            return;
        }
        if (TextUtils.isEmpty(sex)) {
            StringUtils.showWarning(ViewUtils.getString(R.string.arbb_sex));
            return;
        }
        if (TextUtils.isEmpty(birth)) {
            StringUtils.showWarning(ViewUtils.getString(R.string.arbb_birthday));
            return;
        }
        // Date and bare hour as AddBabyDateListener stored them, sent as split[0] and split[1].
        final String[] split = {birthDate, birthTime};
        // Only the exact text "男" maps to 1. Any other picked text is sent as 0.
        int sexI=0;
        if("男".equals(sex)){
            sexI=1;
        }
        ArbbLog.info("arbb", "sex:  "+sexI+" nick : "+nick+" year: "+split[0]+"  hour: "+split[1]);
        // The loading dialog appears before the request starts. The base class creates it on first
        // use.
        showLoading();
        ArbbApi.getInstance().registerBaby(nick, sexI, split[0], split[1], new AddBabyListener(this,sexI,nick,split));
    }
    private void showSexPicker() {
        // The dialog's choices come from the arbb_sex string array, and the pick goes to
        // AddBabyPickerCallback.
        final SexPickerDialog dialog = new SexPickerDialog(this, ViewUtils.getStringArray(R.array.arbb_sex));
        dialog.setOnGenderPickedListener(new AddBabyPickerCallback(this));
        dialog.show();
    }

    @Override
    protected void setTitleStyle(TextView view) {
        super.setTitleStyle(view);
        view.setText(R.string.arbb_addbaby_title);
    }

    @Override
    protected void initView() {
        nickEdit = (EditText) ViewUtils.findView(this, R.id.arbb_NickEt);
        //生日和性别选择视图
        sexView = (TextView) ViewUtils.findView(this, R.id.arbb_Sex);
        birthView = (TextView) ViewUtils.findView(this, R.id.arbb_Birth);
        loginView = (TextView) ViewUtils.findView(this, R.id.arbb_Login_Tv);
        avatarView= (RoundImageView) ViewUtils.findView(this, R.id.arbb_Riv, this);
        //添加宝宝按钮
        ViewUtils.findView(this, R.id.arbb_Login, this);
        ViewUtils.findView(this, R.id.arbb_SwitchSex, this);
        ViewUtils.findView(this, R.id.arbb_SwitchBirth, this);
    }

    @Override
    protected void initData() {
        loginView.setText(R.string.arbb_complete);
        // The null guards make initData safe to call more than once, because it reuses the
        // existing builder and picker.
        if (builder == null) {
            builder = new StringBuilder();
        }
        if (birthPicker == null) {
            birthPicker = new DatePopupWindow(activity, new AddBabyDateListener(this));
            // The date picker cannot be dismissed by tapping outside it, so it closes only through
            // its own controls.
            birthPicker.setCancelable(false);
        }
    }

    @Override
    public void onClick(View v){
        int id = v.getId();
        // Taps on the avatar view pass through this method without any action.
        if (id != R.id.arbb_Riv) {
            if (id == R.id.arbb_SwitchBirth) {
                //生日点击事件
                birthPicker.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            } else if (id == R.id.arbb_SwitchSex) {
                //性别点击事件
                showSexPicker();
            } else {
                // Every other view routed here, such as the arbb_Login button, submits the form.
                submit();
            }
        }
    }

    void trackAddBaby(String result){
        MobclickAgent.onEvent(this, "addbaby", result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The layout must be set before initView so the findView lookups succeed. initData comes
        // after initView because it writes to loginView.
        setContentView(R.layout.activity_addbaby);
        initView();
        initData();
    }

}
