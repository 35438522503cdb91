/*
 * Completes the add-baby flow for a logged-in user. After the server confirms the binding, it tags
 * the pending BabyData with the stored user id, inserts it locally and closes the add-baby screen.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import oms.mmc.util.ArbbLog;
import oms.mmc.fortunetelling.tools.airongbaobao.database.BabyData;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.ArLoginHttpListener;
import oms.mmc.fortunetelling.tools.airongbaobao.keys.DataKeys;

import com.velviria.base.http.error.HttpError;

import org.json.JSONObject;

class BindBabyListener extends ArLoginHttpListener<String> {
    final AddBabyListener parent;
    final BabyData data;

    BindBabyListener(AddBabyListener parent, BabyData data) {
        this.parent = parent;
        this.data = data;
    }

    /**
     * An error only writes a log line and does not call super, so nothing is stored and the screen
     * stays open.
     */
    @Override
    public void onError(HttpError error) {
        ArbbLog.error("arbb", "user don't bind baby !");
    }

    /**
     * A status other than "1" does nothing, so the record is not stored.
     */
    @Override
    public void onSuccess(String status, JSONObject data) {
        super.onSuccess(status, data);
        if ("1".equals(status)) {
            // The user id is read from the value stored under user key 0.
            String userId = BabyDataManager.getValue(DataKeys.getUserKey(0));
            this.data.setBindUserId(userId);
            long index = BabyDataManager.insertBaby(this.data);
            parent.activity.activity.finish();
            if (ArbbLog.debug) {
                ArbbLog.info((Object) "arbb", "成功添加的行数：user  bind baby  success " + index);
            }
        }
    }
}
