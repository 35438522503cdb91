/*
 * Handles the server reply to the bind request sent by BabySyncDialog.submitBind. On status "1" it
 * walks the dialog's babies list, stamps each entry not marked "0" with the stored current user
 * id, and saves it through BabyDataManager.updateBaby. An error or any other status leaves local
 * data unchanged.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.dialog;

import oms.mmc.util.ArbbLog;
import oms.mmc.fortunetelling.tools.airongbaobao.database.BabyData;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.ArLoginHttpListener;
import oms.mmc.fortunetelling.tools.airongbaobao.keys.DataKeys;

import com.velviria.base.http.error.HttpError;

import org.json.JSONObject;

class BabyBindListener extends ArLoginHttpListener<String> {

    /**
     * Kept so the reply can reach the dialog's babies list, which this reference still holds after
     * the dialog is dismissed.
     */
    final BabySyncDialog dialog;

    BabyBindListener(BabySyncDialog mdialog) {
        dialog = mdialog;
    }

    @Override
    public void onError(HttpError error) {
    }

    @Override
    public void onSuccess(String status, JSONObject data, String msg) {
        super.onSuccess(status, data, msg);
        if ("1".equals(status)) {
            // Writes the current user id into each selected baby in the dialog's list and saves it
            // locally. The logged result is the return value of updateBaby.
            for (int i = 0; i < dialog.babies.size(); i++) {
                BabyData baby = dialog.babies.get(i);
                // Entries the user unticked hold "0" and are skipped, so only the ids that were
                // sent are saved as bound.
                if ("0".equals(baby.getBindUserId())) {
                    continue;
                }
                String userId = BabyDataManager.getValue(DataKeys.getUserKey(0));
                baby.setBindUserId(userId);
                int result = BabyDataManager.updateBaby(baby);
                if (ArbbLog.isDebug) {
                    ArbbLog.log((Object) "arbb", "\u7ED1\u5B9A\u5B9D\u5B9D\u6210\u529F\u5E76\u66F4\u65B0\u5B9D\u5B9D\u672C\u5730\u6570\u636E\uFF1A " + result);
                }
            }

        }
    }
}
