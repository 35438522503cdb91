/*
 * Registration screen that collects a phone number, a verification code and a password, requests a
 * code and submits the new account through ArbbApi. Taps arrive in onClick. A token handed to
 * setToken is stored for the registration call and at once triggers a code request for the phone
 * number in the field. The text watchers and the register button call selectInput to move the
 * selected state between the three fields. RegisterResponseListener handles the reply and uses
 * this fragment's loading dialog, haveAccSign flag, deleteOldBabyData and finishWithResult.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import oms.mmc.util.ArbbLog;
import oms.mmc.fortunetelling.tools.airongbaobao.database.BabyData;
import oms.mmc.fortunetelling.tools.airongbaobao.dialog.LoadingDialog;
import oms.mmc.fortunetelling.tools.airongbaobao.f.ActivityLauncher;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ArbbApi;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.CodeCountdown;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.StringUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.WebLauncher;

/**
 * 注册页
 */
public class RegisterFragment extends ArBaseFragment implements View.OnClickListener {

    private EditText phoneInput;
    private EditText codeInput;
    private TextView obtainCodeView;
    private EditText passwordInput;
    private Button regButton;
    private TextView serverLink;
    /**
     * Package-private so that RegisterResponseListener can dismiss it when the registration reply
     * or error arrives.
     */
    LoadingDialog registerLoadingDialog;
    private String xToken;

    private CodeCountdown countDown;//倒计时
    /**
     * Read from the arguments in onCreate. When true, finishing broadcasts a close action and
     * opens the analysis page instead of only finishing.
     */
    boolean haveAccSign;

    /**
     * The flag travels in the arguments bundle so that onCreate can read it back; onCreate reads
     * getArguments without a check, so create the fragment through this method.
     */
    public static RegisterFragment newInstance(boolean haveAccSign){
        Bundle bundle = new Bundle();
        bundle.putBoolean("haveaccsign",haveAccSign);
        RegisterFragment registerFragment = new RegisterFragment();
        registerFragment.setArguments(bundle);
        return registerFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setForcePortrait(false);

        Bundle arguments = getArguments();
        haveAccSign = arguments.getBoolean("haveaccsign", false);
    }

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reg, container, false);
    }

    @Override
    protected void initView(final View rootView) {
        phoneInput = (EditText) ViewUtils.findView(rootView, R.id.arbb_InputPhone);
        codeInput = (EditText) ViewUtils.findView(rootView, R.id.arbb_InputYzm);
        obtainCodeView = (TextView) ViewUtils.findView(rootView, R.id.arbb_ObtainYzm, this);
        passwordInput = (EditText) ViewUtils.findView(rootView, R.id.arbb_InputPwd);
        regButton = (Button) ViewUtils.findView(rootView, R.id.arbb_Reg_Btn, this);
        serverLink = (TextView) ViewUtils.findView(rootView, R.id.arbb_Reg_Server);
    }

    @Override
    protected void setToken(final String token) {
        // Every token delivered here fires a code request at once, so the phone field must already
        // hold the number when the token arrives.
        xToken = token;
        bindPhone(token);
    }

    @Override
    protected void initData() {
        if (countDown == null) {
            // Created only once, so a repeated initData keeps the running countdown instead of
            // replacing it.
            countDown = new CodeCountdown(obtainCodeView, ViewUtils.getString(R.string.arbb_get_yzm), 60, 1);
        }

        String server = ViewUtils.getString(R.string.arbb_server);
        SpannableString ss = new SpannableString(server);
        // The clickable span runs from index 10 to the end, so the first ten characters stay plain
        // text; the string must have at least ten characters or setSpan throws.
        ss.setSpan(new ServiceTermsSpan(), 10, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the span is still drawn, but taps never reach its onClick.
        serverLink.setMovementMethod(LinkMovementMethod.getInstance());
        serverLink.setText(ss);
        regButton.setText(R.string.arbb_reg);

        if (registerLoadingDialog == null) {
            // Created once and reused, and shown by submitRegister for each registration attempt.
            registerLoadingDialog = new LoadingDialog(activity);
        }
    }

    @Override
    protected void initListeners() {
        phoneInput.addTextChangedListener(new PhoneInputWatcher(this));
        codeInput.addTextChangedListener(new CodeInputWatcher(this));
        passwordInput.addTextChangedListener(new PasswordInputWatcher(this));
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.arbb_ObtainYzm) {// 获取验证码
            // The countdown starts on every tap, before any check of the phone number.
            countDown.startCountdown();
            loadConfig();
        } else if (id == R.id.arbb_Reg_Btn) { // 注册
            // Clears all three highlights before the form is checked and sent.
            selectInput(3);
            submitRegister();
            reportEvent("用户注册");
        }
    }

    /**
     * 0 selects the phone field, 1 the code field, 2 the password field and 3 none of them; any
     * other value leaves all three states unchanged.
     */
    void selectInput(int type) {
        switch (type) {
            case 0:
                phoneInput.setSelected(true);
                passwordInput.setSelected(false);
                codeInput.setSelected(false);
                break;
            case 1:
                phoneInput.setSelected(false);
                passwordInput.setSelected(false);
                codeInput.setSelected(true);
                break;
            case 2:
                phoneInput.setSelected(false);
                passwordInput.setSelected(true);
                codeInput.setSelected(false);
                break;
            case 3:
                phoneInput.setSelected(false);
                passwordInput.setSelected(false);
                codeInput.setSelected(false);
                break;
            default:
                break;
        }
    }

    /**
     * 请求验证码
     *
     * @param token
     */
    private void bindPhone(String token) {
        String input = ViewUtils.getText(phoneInput);
        // Rule 0 is the same phone check that submitRegister applies. An invalid number is wiped
        // without any message, and no code is requested.
        if (StringUtils.isValid(0, input)) {
            if (ArbbLog.enabled)
                ArbbLog.print((Object) "arbb", " phone: " + input);
            ArbbApi.getInstance().requestAuthCode(token, input, new SendCodeListener(this));
        } else {
            phoneInput.setText("");
        }
    }

    private class ServiceTermsSpan extends ClickableSpan {

        @Override
        public void onClick(final View widget) {
            WebLauncher.openWeb(activity, "https://app.example/bundles/webappbundle/index.html#provision");
            reportEvent("服务条款");
        }

        @Override
        public void updateDrawState(final TextPaint ds) {
            // Draws the terms text in the title colour and turns off the underline that links get
            // by default.
            ds.setColor(ViewUtils.getColor(R.color.arbb_web_title_color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * 友盟统计
     *
     * @param id
     */
    private void reportEvent(String id) {
        // Every event is filed under the event id "login", with the given string as its label.
        MobclickAgent.onEvent(activity, "login", id);
    }

    /**
     * 提交注册
     */
    private void submitRegister() {
        String phone = ViewUtils.getText(phoneInput);
        String yzm = ViewUtils.getText(codeInput);
        String pwd = ViewUtils.getText(passwordInput);
        // The checks run in the order phone, code, password and stop at the first failure. An
        // invalid phone or password is cleared, but an invalid code stays as typed.
        if (!StringUtils.isValid(0, phone)) {
            phoneInput.setText("");
        } else if (!StringUtils.isValid(2, yzm)) {
            // 验证码无效时不提交
        } else if (!StringUtils.isValid(1, pwd)) {
            passwordInput.setText("");
        } else {
            // Reached only when all three checks pass; RegisterResponseListener dismisses this
            // dialog on both success and error.
            registerLoadingDialog.show();
            // xToken holds whatever setToken last stored. It stays null if setToken never ran.
            ArbbApi.getInstance().registerMember(xToken, phone, pwd, yzm, new RegisterResponseListener(this));
        }
    }

    final void finishWithResult() {
        // With the flag set, a broadcast tells the account screen to close, this activity
        // finishes, and the analysis page opens for the current baby. finish does not end this
        // method, so the launch still runs.
        if (haveAccSign) {
            Intent intent = new Intent();
            intent.setAction("oms.mmc.arbb.broadcast.hacc.close");
            activity.sendBroadcast(intent);
            activity.finish();
            String babyId = BabyDataManager.getCurrentBabyId();
            ActivityLauncher.openFitAnaly(activity, 0, babyId);
        } else {
            activity.finish();
        }
    }

    /**
     * 删除旧的宝宝信息数据
     */
    final void deleteOldBabyData() {
        // Deletes every baby whose bind user id is anything but "0", including null because
        // "0".equals(null) is false. Babies marked "0" are kept, and the response listener later
        // checks for exactly those.
        List<BabyData> babies = BabyDataManager.getAllBabies();
        for (int index = 0; index < babies.size(); index++) {
            String bindState = babies.get(index).getBindUserId();
            if (!"0".equals(bindState)) {
                int delNum = BabyDataManager.deleteBaby(babies.get(index));
                if (ArbbLog.enabled)
                    ArbbLog.print((Object) "arbb", "删除旧的被绑定的宝宝信息： " + delNum);
            }
        }
        // The current baby record is deleted after the loop, whatever the loop removed.
        boolean value = BabyDataManager.deleteCurrentBaby();
        if (ArbbLog.enabled)
            ArbbLog.printError("arbb", "删除当前宝宝信息成功：" + value);
    }
}
