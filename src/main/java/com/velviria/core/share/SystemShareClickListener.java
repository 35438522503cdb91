/*
 * Click handler for the dialog's extra entry; it sends the resolved image, title and text to the
 * system share sheet through SystemShareHelper, passing an empty string as the third argument.
 */
package com.velviria.core.share;

import android.view.View;

import com.velviria.core.log.Logger;
import com.velviria.core.share.util.SharePrefs;
import com.velviria.core.share.util.SystemShareHelper;

class SystemShareClickListener implements View.OnClickListener {
    final OneKeyShareHelper.OneKeyShareTask task;
    final String imagePath;

    SystemShareClickListener(OneKeyShareHelper.OneKeyShareTask task, String imagePath) {
        this.task = task;
        this.imagePath = imagePath;
    }

    @Override
    public void onClick(View v) {
        if (SystemShareHelper.shareToSystem(task.context, imagePath,
                "", task.params.title, task.params.text)) {
            // Recorded only on success; showShareDialog resets the flag to false before each
            // dialog.
            SharePrefs.putBoolean(task.context, "shareSDK_isMore", true);
        } else {
            Logger.log("Share", "系統分享失敗");
        }
    }
}
