package oms.mmc.version.update;

import android.content.Context;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final UpdateManager outer;
    final Context context;

    DismissClickListener(UpdateManager outer, Context context) {
        this.outer = outer;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        outer.updateDialog.dismiss();
        int closeTime = (int) PrefsUtil.getPref(context, "SP_CLOSE_TIME", 0);
        String version = (String) PrefsUtil.getPref(context, "SP_VERSION", "");
        if (version.equals(outer.versionName)) {
            PrefsUtil.putPref(context, "SP_CLOSE_TIME", closeTime + 1);
        } else {
            PrefsUtil.putPref(context, "SP_CLOSE_TIME", 1);
            PrefsUtil.putPref(context, "SP_VERSION", outer.versionName);
        }
    }
}
