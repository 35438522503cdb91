/* Stand-in for the maker's core library (com.velviria.core.action.messagehandle.DefaultMessageHandler):
 * opens URLs with an ACTION_VIEW intent and only logs messages and tags. */
package com.velviria.core.action.messagehandle;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.velviria.core.log.Logger;

public class DefaultMessageHandler extends MessageHandler {

    private static final String TAG = "MessageHandler";

    public DefaultMessageHandler() {
    }

    @Override
    public void handleUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "no activity for " + url);
        }
    }

    @Override
    public void handleMessage(Context context, String message) {
        Logger.debug(TAG, "message: " + message);
    }

    @Override
    public void handleTag(Context context, String tag) {
        Logger.debug(TAG, "tag: " + tag);
    }
}
