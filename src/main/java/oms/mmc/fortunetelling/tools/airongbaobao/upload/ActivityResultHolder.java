/*
 * Holds the intent, bundle and request code from the last update call. Only the intent can be read
 * back, and requestCode stays -1 until update runs.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.upload;

import android.content.Intent;
import android.os.Bundle;

public class ActivityResultHolder {
    private Intent intent;
    private Bundle bundle;
    private int requestCode = -1;


    public Intent getIntent() {
        return intent;
    }

    public void update(Intent intent, Bundle bundle, int requestCode) {
        this.intent = intent;
        this.bundle = bundle;
        this.requestCode = requestCode;
    }


}
