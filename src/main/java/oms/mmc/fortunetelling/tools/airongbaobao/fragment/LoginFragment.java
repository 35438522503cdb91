/*
 * Runs the login page in one of two ways. In the first, a phone and password pair is checked
 * locally and sent through ArbbApi.signIn, and LoginHttpCallback dismisses the loading dialog and,
 * on success, calls handleOldBabyInfo. In the second, a ShareSDK authorization runs on a
 * background thread, and its result comes back as an Open that is sent through thirdLogin.
 * handleOldBabyInfo imports legacy baby records, picks a current baby, and then either shows a
 * sync dialog or closes through finishLogin. The haveaccsign argument set by newInstance decides
 * whether closing also broadcasts a close action and opens the analysis page.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import oms.mmc.fortunetelling.tools.airongbaobao.database.BabyData;
import oms.mmc.fortunetelling.tools.airongbaobao.dialog.BabySyncDialog;
import oms.mmc.fortunetelling.tools.airongbaobao.dialog.LoadingDialog;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ArbbApi;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.StringUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.f.ActivityLauncher;
import oms.mmc.fortunetelling.tools.airongbaobao.model.Open;
import oms.mmc.fortunetelling.tools.airongbaobao.sharing.ShareHandler;
import oms.mmc.util.ArbbLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆页面
 */
public class LoginFragment extends ArBaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
	private Button regBtn;
    private RadioGroup loginTypeGroup;
    /**
     * Left package-visible because PhoneTextWatcher and PasswordTextWatcher toggle the selected
     * state of these fields.
     */
    EditText phoneEdit, pwdEdit;// 获取手机号码
    /**
     * Read in onCreate and consulted whenever the page closes, by finishLogin and by
     * handleOldBabyInfo when no baby is stored.
     */
    private boolean haveAccountSign;
    /**
     * Created once in initData and shared by both login paths; LoginHttpCallback dismisses it on
     * both error and success.
     */
    LoadingDialog loginLoadingDialog; // 加载对话框

    /**
     * Initializes ShareSDK, then runs the platform authorization off the calling thread; an
     * unknown platform name yields no platform, and then nothing further happens.
     */
    private void thirdPartyLogin(String platformName) {
        ShareSDK.initSDK(activity);
        ShareHandler loginer = new ShareHandler();
        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform != null) {
            loginer.setPlatformName(platform.getName());
            // ThirdPartyLoginListener turns the authorization result into an Open and calls login.
            loginer.setListener(new ThirdPartyLoginListener(this));
            new Thread(new ShareLoginTask(this, loginer)).start();
        }
    }

    private void recordLoginEvent(String label) {
        MobclickAgent.onEvent(activity, "login", label);
    }

    /**
     * 第三方登陆
     */
    void login(Open open) {
        // Relies on loginLoadingDialog having been created in initData.
        loginLoadingDialog.show();
        ArbbApi.getInstance().thirdLogin(open,
                new LoginResponseListener(this));
    }

    /**
     * 处理老的产品的宝宝信息
     */
    void handleOldBabyInfo(JSONObject userInfo) {
        try {
            // oldInfo maps arbitrary keys to baby objects; names() lists those keys, so every
            // entry is inserted as a new BabyData row.
            JSONObject oldInfo = userInfo.optJSONObject("oldInfo");
            if (oldInfo != null && oldInfo.length() > 0) {
                JSONArray oldArray = oldInfo.names();
                for (int i = 0; i < oldArray.length(); i++) {
                    BabyData baby = new BabyData();
                    // getJSONObject throws if a value is not an object, which ends the import at
                    // that entry, while the babies already inserted stay stored.
                    JSONObject item = oldInfo.getJSONObject(oldArray
                            .getString(i));
                    String avatar = item.optString("avator");
                    String babyId = item.optString("babyId");
                    String sex = item.optString("sex");
                    String birth = item.optString("birthday");
                    String name = item.optString("name");
                    String bindId = item.optString("bind_userid");
                    String time = item.optString("time");
                    String rigan = item.optString("rigan");

                    baby.setAvatar(avatar);
                    baby.setBabyId(babyId);
                    baby.setName(name);
                    baby.setGender(sex);
                    baby.setBirth(birth);
                    baby.setTime(time);
                    baby.setRigan(rigan);
                    baby.setBindUserId(bindId);
                    long rowId = BabyDataManager.insertBaby(baby);
                    if (ArbbLog.isDebug) ArbbLog.log("arbb", "登录新增的旧宝宝：" + rowId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even when the import failed, so the current-baby choice and the next page depend on
        // whatever is stored.
        List<BabyData> babies = BabyDataManager.getAllBabies();
        if (babies != null && babies.size() > 0) {
            // The first stored baby becomes current; for example, with babies A and B returned in
            // that order, A is chosen.
            BabyDataManager.setCurrentBabyId(babies.get(0).getBabyId());

            boolean isBind = false;
            for (int i = 0; i < babies.size(); i++) {
                String bindId = babies.get(i).getBindUserId();
                // One baby whose bind user id equals "0" is enough to stop the scan and show the
                // sync dialog.
                if ("0".equals(bindId)) {
                    isBind = true;
                    break;
                }
            }
            // 其中一个宝宝是绑定用户id！
            if (isBind) {
                // The dialog gets the full list, and both of its outcomes lead to finishLogin
                // through DialogCallback.
                BabySyncDialog babySyncDialog = new BabySyncDialog(activity,
                        babies);
                babySyncDialog.show();
                babySyncDialog.setOnDialogListener(new DialogCallback(this));
            } else {
                finishLogin();
            }
        } else { // 无数据
            // With no stored babies, a returning account just closes, while a new one is first
            // sent to the fill-info page.
            if (haveAccountSign) {
                activity.finish();
            } else {
                ActivityLauncher.openFillInfo(activity, 1);
                activity.finish();
            }
        }
    }

    /**
     * 
     * @param haveAcc
     *            是否是已经有账号登陆过
     */
    public static LoginFragment newInstance(boolean haveAcc) {
        // The flag travels in the arguments Bundle so it survives fragment recreation; onCreate
        // reads it back under the same key.
        Bundle bundle = new Bundle();
        bundle.putBoolean("haveaccsign", haveAcc);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    protected void initView(View rootView) {
        ViewUtils.findView(rootView, R.id.arbb_Forget_Pwd, this);
        regBtn = (Button) ViewUtils.findView(rootView, R.id.arbb_Reg_Btn, this);
        loginTypeGroup = (RadioGroup) ViewUtils.findView(rootView, R.id.arbb_Rgp);
        phoneEdit = (EditText) ViewUtils.findView(rootView, R.id.arbb_InputPhone);
        pwdEdit = (EditText) ViewUtils.findView(rootView, R.id.arbb_InputPwd);
    }

    @Override
    protected void initData() {
        // The dialog is only created when missing, so repeated initData calls reuse the same one.
        if (loginLoadingDialog == null)
            loginLoadingDialog = new LoadingDialog(activity);
        // The register button is relabelled as the login button, and onClick treats it as account
        // login.
        regBtn.setText(R.string.arbb_login);
    }

    @Override
    protected void initListeners() {
        // Each watcher moves the selected highlight to the field that was last typed into.
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
        pwdEdit.addTextChangedListener(new PasswordTextWatcher(this));
        loginTypeGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        // Any checked id other than the QQ and WeChat buttons is treated as Weibo, including -1
        // when the group is cleared. The event is recorded even if no platform was found, and
        // tapping the already checked button fires nothing because the checked id does not change.
        if (id == R.id.arbb_QQ) {
            thirdPartyLogin(QQ.NAME);
            recordLoginEvent("QQ登录");
        } else if (id == R.id.arbb_Chat) {
            thirdPartyLogin(Wechat.NAME);
            recordLoginEvent("Wechat登录");
        } else {
            thirdPartyLogin(SinaWeibo.NAME);
            recordLoginEvent("Weibo登录");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.arbb_Reg_Btn) {
            // Clearing both selected states removes the typing highlight before validation and the
            // request.
            pwdEdit.setSelected(false);
            phoneEdit.setSelected(false);
            loginWithAccount();
            recordLoginEvent("账号登录");
        } else if (id == R.id.arbb_Forget_Pwd) {
            ActivityLauncher.openFindPwd(activity);
            recordLoginEvent("忘记密码");
        }
    }

    /**
     * The first field that fails validation is cleared, and the method returns without showing the
     * dialog or sending a request.
     */
    private void loginWithAccount() {
        String phone = ViewUtils.getText(phoneEdit);
        String pwd = ViewUtils.getText(pwdEdit);

        // 验证号码
        boolean isPhoneOk = StringUtils.isValid(0, phone);
        if (!isPhoneOk) {
            phoneEdit.setText("");
            return;
        }

        // 验证密码
        if (!StringUtils.isValid(1, pwd)) {
            pwdEdit.setText("");
            return;
        }

        // Shown only after both checks pass.
        loginLoadingDialog.show();
        ArbbApi.getInstance().signIn(phone, pwd,
                new LoginHttpCallback(this));
    }

    /**
     * 关闭该页面；已有账号时先发送关闭广播，再打开宝宝分析页面
     */
    void finishLogin() {
        if (haveAccountSign) {
            Intent intent = new Intent();
            intent.setAction("oms.mmc.arbb.broadcast.hacc.close");
            activity.sendBroadcast(intent);
            activity.finish();
            // Read here, after handleOldBabyInfo may have set the current id to the first stored
            // baby.
            String babyId = BabyDataManager.getCurrentBabyId();
            ActivityLauncher.openFitAnaly(activity, 0, babyId);
        } else {
            activity.finish();
        }
    }

    /**
     * 删除之前登录账号的宝宝信息
     */
    void deleteBoundBabies() {
        // Removes every stored baby whose bind user id is not "0" and keeps those with "0", then
        // calls deleteCurrentBaby; a null list skips both steps.
        List<BabyData> babies = BabyDataManager.getAllBabies();
        if (babies != null) {
            for (int i = 0; i < babies.size(); i++) {
                String bindId = babies.get(i).getBindUserId();
                if (!"0".equals(bindId)) {
                    int delete = BabyDataManager.deleteBaby(babies.get(i));
                    if (ArbbLog.isDebug)
                        ArbbLog.log("arbb", "删除旧的被绑定的宝宝信息： " + delete);
                }
            }

            boolean isDelete = BabyDataManager.deleteCurrentBaby();
            if (ArbbLog.isDebug)
                ArbbLog.print("arbb", "删除当前宝宝信息成功：" + isDelete);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Requires arguments such as newInstance sets; the flag defaults to false when the key is
        // missing.
        haveAccountSign = arguments.getBoolean("haveaccsign", false);
    }
}
