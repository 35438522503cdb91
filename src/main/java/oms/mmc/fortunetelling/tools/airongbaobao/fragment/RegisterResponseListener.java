/*
 * Handles the server reply to a registration request; on both success and error the fragment's
 * loading dialog is dismissed after the base listener runs. On status "1" it deletes old bound
 * babies, saves the returned tokens and profile, and loads the account's babies. It then picks the
 * next step: a sync dialog if any baby has bind id "0", finishWithResult if babies exist but none
 * has it, and the fill-info page or a plain finish if there are none. Any other status shows the
 * server's message as a toast.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import java.util.List;

import oms.mmc.util.ArbbLog;
import oms.mmc.fortunetelling.tools.airongbaobao.database.BabyData;
import oms.mmc.fortunetelling.tools.airongbaobao.dialog.BabySyncDialog;
import oms.mmc.fortunetelling.tools.airongbaobao.f.ActivityLauncher;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.AppPrefs;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.ArLoginHttpListener;

import com.velviria.base.http.error.HttpError;

import org.json.JSONObject;

class RegisterResponseListener extends ArLoginHttpListener<String> {
    final RegisterFragment owner;

    RegisterResponseListener(RegisterFragment registerFragment) {
        super();
        this.owner = registerFragment;
    }

    @Override
    public void onError(final HttpError error) {
        super.onError(error);
        // Dismissed after super, so the dialog closes even though no result is processed.
        owner.registerLoadingDialog.dismiss();
    }

    @Override
    public void onSuccess(final String status, final JSONObject response, final String msg) {
        super.onSuccess(status, response, msg);
        owner.registerLoadingDialog.dismiss();
        if (ArbbLog.enabled)
            ArbbLog.print((Object) "arbb", "regsister  success:  " + status);
        if ("1".equals(status)) {
            //删除之前数据库数据
            owner.deleteOldBabyData();

            ToastUtils.show(ViewUtils.getString(R.string.arbb_reg_success));
            // optString returns an empty string for a missing field, so any absent token or
            // profile value is saved as "" rather than null.
            JSONObject tokenInfo = response.optJSONObject("tokenInfo");
            JSONObject userInfo = response.optJSONObject("userInfo");
            String accessToken = tokenInfo.optString("access_token");
            String expireIn = tokenInfo.optString("expire_in");
            String refreshToken = tokenInfo.optString("refresh_token");
            String avatar = userInfo.optString("avatar");
            String city = userInfo.optString("city");
            String nickname = userInfo.optString("nickname");
            String province = userInfo.optString("province");
            String userId = userInfo.optString("user_id");
            String gender = userInfo.optString("gender");
            String birthday = userInfo.optString("birthday");
            //1.保存用户信息
            BabyDataManager.saveUserInfo(userId, nickname, avatar, province, city, accessToken, refreshToken, expireIn, gender, birthday, "0");
            //1.1.加载数据
            BabyDataManager.loadBoundBabies(owner.activity.getApplicationContext());
            AppPrefs.setRefreshHome(owner.activity, true);

            //3.第一个宝宝作为当前宝宝
            List<BabyData> babyDataList = BabyDataManager.getAllBabies();
            // A null or empty list goes to the else branch, which never calls finishWithResult, so
            // no close broadcast is sent on that path.
            if (babyDataList != null && babyDataList.size() > 0) {
                // The first baby in list order becomes the current one, bound or not.
                BabyDataManager.setCurrentBabyId(babyDataList.get(0).getBabyId());
                //3.1有状态为"0"的宝宝时弹出对话框
                boolean isBindBaby = false;
                // Stops at the first baby whose bind id is "0". For example, ids "12" then "0" set
                // isBindBaby at the second entry.
                for (int index = 0; index < babyDataList.size(); index++) {
                    String bindState = babyDataList.get(index).getBindUserId();
                    if ("0".equals(bindState)) {
                        isBindBaby = true;
                        break;
                    }
                }
                if (isBindBaby) {
                    BabySyncDialog babySyncDialog = new BabySyncDialog(owner.activity, babyDataList);
                    babySyncDialog.show();
                    // The listener is attached after show; both dialog buttons end in
                    // finishWithResult.
                    babySyncDialog.setOnDialogListener(new RegisterDialogListener(this));
                } else {
                    owner.finishWithResult();
                }
            } else {
                // With no babies, the flagged case only finishes; otherwise the fill-info page
                // opens first and then this activity finishes.
                if(owner.haveAccSign){
                    owner.activity.finish();
                }else{
                    //4.打开填写信息的界面
                    ActivityLauncher.openFillInfo(owner.activity, 1);
                    owner.activity.finish();
                }
            }
        } else {
            // For any status other than "1" the dialog is already closed and the form keeps what
            // was entered, so the user can retry.
            ToastUtils.show(msg);
        }
    }
}
