/*
 * Receives push callbacks. A non-empty URL opens the main screen with that URL, and plain messages
 * are ignored. Tags are stored through PushTagUtils, using the GM variant when the stored
 * "APP_TAGS" value equals "GM".
 */
package oms.mmc.fortunetelling.tools.airongbaobao.f;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.core.action.messagehandle.MessageHandler;

import oms.mmc.util.ArbbLog;
import oms.mmc.util.PushTagUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.ArbbApplication;

public class PushMessageHandler extends MessageHandler {

    @Override
    public void handleUrl(Context mContext, String mUrl) {
        if (!TextUtils.isEmpty(mUrl)) {
            if (ArbbLog.isDebug) {
                ArbbLog.log((Object) "arbb", mUrl);
            }
            ActivityLauncher.openMainWithPush(mContext, mUrl);
        }
    }
    
    @Override
    public void handleMessage(Context mContext, String mMessage) {
        
    }
    
    @Override
    public void handleTag(Context mContext, String mTag) {
        Context c = mContext.getApplicationContext();
        if (ArbbLog.isDebug) {
            ArbbLog.log((Object) "arbb", mTag);
        }
        // A tag is recorded only when the application object is an ArbbApplication; otherwise it
        // is logged in debug builds and dropped.
        if (c instanceof ArbbApplication) {
            if (PushTagUtils.getValue(mContext, "APP_TAGS").equals("GM")) {
                PushTagUtils.addGmTag(mContext, mTag);
            } else {
                PushTagUtils.addTag(mContext, mTag);
            }
        }
    }
    
}
