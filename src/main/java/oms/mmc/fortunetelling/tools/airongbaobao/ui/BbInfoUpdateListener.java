/*
 * Handles the server's reply to a baby-profile update sent from a BbInfoActivtiy, holding that
 * activity, an update type and the submitted value. Both callbacks first pass to the parent
 * listener and then hide the activity's loading indicator. On result code "1" it shows a success
 * toast, then branches on the type: it saves the new data through BabyDataManager under the
 * activity's babyId, refreshes the matching view and reports an event. Any other code shows a
 * failure toast.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import com.velviria.base.http.error.HttpError;

import oms.mmc.fortunetelling.tools.airongbaobao.keys.DataKeys;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.ArLoginHttpListener;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ImageLoaderHelper;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;
import oms.mmc.util.ArbbLog;

import org.json.JSONObject;

/**
 * 修改宝宝信息（头像，生日， 性别）的统一回调
 */
class BbInfoUpdateListener extends ArLoginHttpListener<String> {
    final BbInfoActivtiy activity;
    /**
     * Chooses the branch in onSuccess: 1 updates sex, 2 the birth date and hour, 4 the avatar; any
     * other value gets only the success toast.
     */
    final int updateType;
    /**
     * Value that was sent. Types 1 and 4 save it, and type 4 also loads it as the avatar image;
     * type 2 ignores it and takes its values from the activity.
     */
    final String updateValue;

    BbInfoUpdateListener(BbInfoActivtiy activity, int updateType, String updateValue) {
        this.activity = activity;
        this.updateType = updateType;
        this.updateValue = updateValue;
    }

    @Override
    public void onError(HttpError error) {
        super.onError(error);
        activity.hideLoading();
    }

    @Override
    public void onSuccess(String resultCode, JSONObject json) {
        super.onSuccess(resultCode, json);
        final BbInfoActivtiy context = activity;
        activity.hideLoading();

        // Only the code "1" counts as success; every other code takes the failure branch.
        if (resultCode.equals("1")) {
            ToastUtils.show(ViewUtils.getString(R.string.arbb_change_success));
            switch (updateType) {
                // Type 2 saves the picked birth date and hour plus "rigan" from the response.
                // optString gives "" when that field is absent.
                case 2:
                    String rigan = json.optString("rigan");
                    BabyDataManager.save(context.babyId, DataKeys.getBabyKey(2), context.birthDate);
                    BabyDataManager.save(context.babyId, DataKeys.getBabyKey(3), context.birthHour);
                    context.birthText.setText(context.birthDateText);
                    BabyDataManager.save(context.babyId, DataKeys.getBabyKey(5), rigan);
                    if (ArbbLog.isDebug) {
                        ArbbLog.log((Object) "arbb", " birth  is success  ");
                    }
                    context.reportEvent("\u4fee\u6539\u5b9d\u5b9d\u65e5\u671f");
                    break;
                case 1:
                    // The saved value is updateValue, but the label shows the activity's
                    // pendingValue, so the caller has to set the two to match before sending.
                    BabyDataManager.save(context.babyId, DataKeys.getBabyKey(4), updateValue);
                    context.sexText.setText(context.pendingValue);
                    if (ArbbLog.isDebug) {
                        ArbbLog.log((Object) "arbb", "   sex  is  success    ");
                    }
                    context.reportEvent("\u4fee\u6539\u5b9d\u5b9d\u6027\u522b");
                    break;
                case 4:
                    BabyDataManager.save(context.babyId, DataKeys.getBabyKey(7), updateValue);
                    ImageLoaderHelper.displayImage(updateValue, context.avatarView);
                    context.reportEvent("\u4fee\u6539\u5b9d\u5b9d\u5934\u50cf");
                    break;
                default:
                    break;
            }

        } else {
            ToastUtils.show(ViewUtils.getString(R.string.arbb_data_fail));
        }
    }
}
