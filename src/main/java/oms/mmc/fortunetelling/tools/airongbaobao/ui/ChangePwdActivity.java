/*
 * Final step of resetting a password: the phone, token and verification code come in as intent
 * extras, and the user types the new password twice. submitPassword checks both fields with
 * StringUtils.isValid rule 1 and then checks that they match. After that it shows the loading
 * dialog and calls ArbbApi.resetPassword, with ChangePwdResultListener handling the reply. The
 * extras must be read before initData, which puts the phone number into the account tip.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import oms.mmc.fortunetelling.tools.airongbaobao.dialog.LoadingDialog;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ArbbApi;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.StringUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;

public class ChangePwdActivity extends ArbbBaseActivity implements View.OnClickListener {
    private TextView accountTip;
    EditText pwdInput, pwdConfirm;
    private Button submitButton;

    private String yzmCode;
    private String token;
    private String phone;

    LoadingDialog pwdLoadingDialog;

    /**
     * Checks run in order and stop at the first failure. An invalid first field is cleared, and
     * the second field is then not checked at all.
     */
    private void submitPassword() {
        String pwd1 = ViewUtils.getText(pwdInput);
        String pwd2 = ViewUtils.getText(pwdConfirm);

        boolean firstChecked = StringUtils.isValid(1, pwd1);
        if (!firstChecked) {
            pwdInput.setText("");
            return;
        }
        boolean secondChecked = StringUtils.isValid(1, pwd2);

        if (!secondChecked) {
            pwdConfirm.setText("");
            return;
        }
        boolean equalsPwd = TextUtils.equals(pwd1, pwd2);
        // A mismatch clears both fields, so the user retypes the pair.
        if (!equalsPwd) {
            ToastUtils.show(ViewUtils.getString(R.string.arbb_noequal_pwd));
            pwdInput.setText("");
            pwdConfirm.setText("");
            return;
        }
        //重新网络请求
        pwdLoadingDialog.show();
        // pwd2 equals pwd1 by this point; the extras read in onCreate go along with it.
        ArbbApi.getInstance().resetPassword(token, phone, pwd2, yzmCode, new ChangePwdResultListener(this));
    }

    @Override
    protected void setTitleStyle(TextView title) {
        super.setTitleStyle(title);
        title.setText(R.string.arbb_change_pwd);
    }

    @Override
    protected void initView() {
        accountTip = (TextView) ViewUtils.findView(this, R.id.arbb_account_tip);

        pwdInput = (EditText) ViewUtils.findView(this, R.id.arbb_InputPwd);
        pwdConfirm = (EditText) ViewUtils.findView(this, R.id.arbb_Entry_Pwd);
        submitButton = (Button) ViewUtils.findView(this, R.id.arbb_Reg_Btn, this);
    }

    @Override
    protected void initData() {

        accountTip.setText(String.format(ViewUtils.getString(R.string.arbb_account_tip), phone));
        pwdInput.setHint(R.string.arbb_cnewpwd);
        pwdConfirm.setHint(R.string.arbb_entry_pwd);
        submitButton.setText(R.string.arbb_change_pwd);

        // The dialog is created once, and the null check keeps a second initData call from
        // replacing it.
        if (pwdLoadingDialog == null) {
            pwdLoadingDialog = new LoadingDialog(activity);
        }
    }

    @Override
    protected void initEvent() {
        pwdInput.addTextChangedListener(new ChangePwdFirstFieldWatcher(this));

        pwdConfirm.addTextChangedListener(new ChangePwdSecondFieldWatcher(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.arbb_Reg_Btn) {
            // Both fields are deselected before submitting.
            pwdInput.setSelected(false);
            pwdConfirm.setSelected(false);
            //执行提交
            submitPassword();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);

        // These extras are needed by initData and by submitPassword, so they are read before the
        // init calls.
        phone = getIntent().getStringExtra("phone");
        token = getIntent().getStringExtra("token");
        yzmCode = getIntent().getStringExtra("yzm");

        initView();
        initData();
        initEvent();
    }


}
