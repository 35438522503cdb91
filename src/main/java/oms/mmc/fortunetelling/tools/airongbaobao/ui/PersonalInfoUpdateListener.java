/*
 * Applies a user-info change once the server replies. The loading dialog is dismissed on error and
 * on every success reply. On status "1", the value is saved, shown and reported as an event, with
 * the field chosen by type.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import com.velviria.base.http.error.HttpError;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.DateFormatUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.ArLoginHttpListener;
import oms.mmc.fortunetelling.tools.airongbaobao.keys.DataKeys;

import org.json.JSONObject;

/**
 * 修改用户信息的结果：type 为 2 地区，3 日期，其余为性别
 */
class PersonalInfoUpdateListener extends ArLoginHttpListener<String> {
    private final String type;
    private final String value;
    private final PersonalInfoActivity activity;

    PersonalInfoUpdateListener(PersonalInfoActivity activity, String type, String value) {
        this.activity = activity;
        this.type = type;
        this.value = value;
    }

    @Override
    public void onError(HttpError error) {
        super.onError(error);
        activity.infoLoadingDialog.dismiss();
    }

    @Override
    public void onSuccess(String status, JSONObject data, String msg) {
        super.onSuccess(status, data, msg);
        activity.infoLoadingDialog.dismiss();
        // Only "1" means success. Otherwise msg is shown as the message and nothing is saved.
        if ("1".equals(status)) {
            ToastUtils.show(ViewUtils.getString(R.string.arbb_change_success));
            if ("2".equals(type)) {
                // The value is split at the "#" that PersonalInfoRegionListener joins it with, so
                // "X#Y" gives province "X" at index 0 and city "Y" at index 1.
                String[] provinceAndCity = value.split("#");
                BabyDataManager.save(DataKeys.getUserKey(3), provinceAndCity[0]);
                BabyDataManager.save(DataKeys.getUserKey(4),
                        provinceAndCity[1]);
                // Shown joined with no separator, so province X and city Y display as "XY".
                activity.areaText.setText(provinceAndCity[0]
                        + provinceAndCity[1]);
                activity.reportEvent("修改用户地区");
            } else if ("3".equals(type)) {
                BabyDataManager.save(DataKeys.getUserKey(9), value);
                // value is the seconds string from PersonalInfoDateSetListener; it is stored as is
                // and formatted back into a date for the label.
                activity.birthText.setText(DateFormatUtils.formatTimestamp(value));
                activity.reportEvent("修改用户日期");
            } else {
                BabyDataManager.save(DataKeys.getUserKey(8), value);
                // Only "0" shows 女; any other value shows 男.
                activity.sexText.setText("0".equals(value) ? "女" : "男");
                activity.reportEvent("修改性别");
            }
        } else {
            ToastUtils.show(msg);
        }
    }
}
