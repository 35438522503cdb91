/*
 * First step of finding a password. The user enters a phone number and taps to get a code; this
 * first fetches a token, and with it the code request is sent while a countdown runs on the code
 * button. Submitting checks the phone with StringUtils.isValid rule 0 and the code with rule 2. It
 * then calls checkPhoneCode with FindPwdValidateListener, which receives the phone and code. The
 * token field is shared between the token step and the later code and check calls.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import oms.mmc.fortunetelling.tools.airongbaobao.dialog.LoadingDialog;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ArbbApi;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.CodeCountdown;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.StringUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;

public class FindPwdActivity extends ArbbBaseActivity implements View.OnClickListener {
    EditText phoneInput, yzmInput;
    private TextView obtainYzmView;

    private Button submitButton;

    private CodeCountdown yzmCountdown;

    LoadingDialog codeLoadingDialog;

    String token;

    void requestAuthCode(String phone) {
        // The countdown starts before the request goes out, so the button changes at once whatever
        // the network result is.
        yzmCountdown.startCountdown();
        ArbbApi.getInstance().requestAuthCode(token, phone, new FindPwdCodeListener(this));
    }

    private void verifyAndReset(String phone) {
        String yzm = ViewUtils.getText(yzmInput);

        // Repeats the phone check from onClick; an invalid number is cleared and nothing is sent.
        boolean firstChecked = StringUtils.isValid(0, phone);
        if (!firstChecked) {
            phoneInput.setText("");
            return;
        }

        boolean checkYzm = StringUtils.isValid(2, yzm);
        //验证码格式正确后提交校验
        if (checkYzm) {
            codeLoadingDialog.show();
            ArbbApi.getInstance().checkPhoneCode(token, phone, yzm, new FindPwdValidateListener(this, phone, yzm));
        }
    }


    @Override
    protected void setTitleStyle(TextView title) {
        super.setTitleStyle(title);
        title.setText(R.string.arbb_find_pwd);
    }

    @Override
    protected void initView() {

        phoneInput = (EditText) ViewUtils.findView(this, R.id.arbb_InputPhone);
        yzmInput = (EditText) ViewUtils.findView(this, R.id.arbb_InputYzm);

        obtainYzmView = (TextView) ViewUtils.findView(this, R.id.arbb_ObtainYzm, this);
        submitButton = (Button) ViewUtils.findView(this, R.id.arbb_Reg_Btn, this);

        if (codeLoadingDialog == null) {
            codeLoadingDialog = new LoadingDialog(this);
        }
    }

    @Override
    protected void initData() {

        submitButton.setText(R.string.arbb_find_pwd);
        //构建验证码倒计时
        if (yzmCountdown == null) {
            // The button's normal label is arbb_get_yzm, with 60 and 1 passed as the countdown
            // settings; the countdown is built only once.
            yzmCountdown = new CodeCountdown(obtainYzmView, ViewUtils.getString(R.string.arbb_get_yzm), 60, 1);
        }

    }

    @Override
    protected void initEvent() {
        phoneInput.addTextChangedListener(new FindPwdFirstWatcher(this));

        yzmInput.addTextChangedListener(new FindPwdSecondWatcher(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The phone check runs for every click before the id is examined, so an invalid number
        // blocks both getting a code and submitting.
        String phone = ViewUtils.getText(phoneInput);

        boolean firstChecked = StringUtils.isValid(0, phone);
        if (!firstChecked) {
            phoneInput.setText("");
            return;
        }

        if (id == R.id.arbb_Reg_Btn) {

            phoneInput.setSelected(false);
            yzmInput.setSelected(false);
            verifyAndReset(phone);

        } else if (id == R.id.arbb_ObtainYzm) {
            //首先获取TOKEN
            ArbbApi.getInstance().fetchToken(new FindPwdTokenListener(this, phone));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwd);

        // initView creates the dialog and initEvent adds the watchers before initData builds the
        // countdown.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // yzmCountdown is always created in onCreate through initData, so it is never null here.
        yzmCountdown.cancelCountdown();
    }
}
