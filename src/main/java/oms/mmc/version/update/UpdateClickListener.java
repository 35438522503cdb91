package oms.mmc.version.update;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class UpdateClickListener implements View.OnClickListener {
    final UpdateManager outer;
    final Context context;

    UpdateClickListener(UpdateManager outer, Context context) {
        this.outer = outer;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        outer.updateDialog.dismiss();
        if (outer.updateMode == 1 | outer.forceInstall) {
            outer.installApk(context, new File(outer.saveDir, outer.fileName));
        } else {
            if (outer.updateMode == 2) {
                outer.showProgressDialog(context);
            } else {
                outer.showNotification(context);
                Toast.makeText(context, context.getString(R.string.update_zhengzaixiazai), Toast.LENGTH_LONG).show();
            }
            outer.startDownload(context);
        }

    }
}
