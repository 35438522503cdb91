/*
 * Starts ArWebActivity with the URL wrapped in an ArWebParams under the "webintent" extra, so the
 * title stays null and gm stays false.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import oms.mmc.fortunetelling.tools.airongbaobao.model.ArWebParams;
import oms.mmc.fortunetelling.tools.airongbaobao.ui.ArWebActivity;

/**
 * 打开应用内的网页
 */
public class WebLauncher {

    private WebLauncher() {
    }

    public static void openWeb(Context context, String url) {
        Intent intent = new Intent(context, ArWebActivity.class);
        intent.putExtra("webintent", new ArWebParams(url));
        // Starting an activity from a non-activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
