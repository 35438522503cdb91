/*
 * Screen for setting a password: the user fills two password fields, each checked with
 * StringUtils.isValid rule 1. The two values are then passed to ArbbApi.editPassword in order,
 * with CreatePwdResultListener handling the result while the loading dialog shows. Text watchers
 * on the fields and the submit click both change the two selection icons.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import oms.mmc.fortunetelling.tools.airongbaobao.dialog.LoadingDialog;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ArbbApi;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.StringUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;

public class CreatePwdActivity extends ArbbBaseActivity implements View.OnClickListener {

    private ImageView pwd1Icon, pwd2Icon;
    EditText pwd1Input, pwd2Input;

    LoadingDialog pwdLoadingDialog;

    /**
     * Highlights exactly one of the two icons: the first when first is true, otherwise the second.
     */
    void selectFirstIcon(boolean first) {
        if (first) {
            pwd1Icon.setSelected(true);
            pwd2Icon.setSelected(false);
        } else {
            pwd1Icon.setSelected(false);
            pwd2Icon.setSelected(true);
        }
    }

    private void submitPassword() {

        String pwd1 = ViewUtils.getText(pwd1Input);
        String pwd2 = ViewUtils.getText(pwd2Input);

        boolean firstChecked = StringUtils.isValid(1, pwd1);
        // An invalid first field is cleared and submission stops; the second field is not checked
        // in that case.
        if (!firstChecked) {
            pwd1Input.setText("");
            return;
        }
        boolean secondChecked = StringUtils.isValid(1, pwd2);

        if (!secondChecked) {
            pwd2Input.setText("");
            return;
        }
        //重新网络请求修改
        pwdLoadingDialog.show();
        // The two values are sent without being compared to each other.
        ArbbApi.getInstance().editPassword(pwd1, pwd2, new CreatePwdResultListener(this));
    }

    @Override
    protected void setTitleStyle(TextView title) {
        super.setTitleStyle(title);
        title.setText(R.string.arbb_createpwd);
    }

    @Override
    protected void initView() {

        pwd1Icon = (ImageView) ViewUtils.findView(this, R.id.arbb_Pwd1_Iv);
        pwd1Input = (EditText) ViewUtils.findView(this, R.id.arbb_IntputPwd1_Et);
        pwd2Icon = (ImageView) ViewUtils.findView(this, R.id.arbb_Pwd2_Iv);
        pwd2Input = (EditText) ViewUtils.findView(this, R.id.arbb_IntputPwd2_Et);
        ViewUtils.findView(this, R.id.arbb_Complete, this);

        pwd1Input.addTextChangedListener(new CreatePwdEnableWatcher(this));

        pwd2Input.addTextChangedListener(new CreatePwdDisableWatcher(this));
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.arbb_Complete) {
            // Clearing both icons before submitting leaves neither field highlighted.
            pwd1Icon.setSelected(false);
            pwd2Icon.setSelected(false);
            submitPassword();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createpwd);
        initView();
        // The dialog is built after initView, before any click can reach submitPassword.
        if (pwdLoadingDialog == null) {
            pwdLoadingDialog = new LoadingDialog(activity);
        }
    }
}
