/* Stand-in for the maker's core library (com.velviria.core.action.messagehandle.MessageHandler):
 * what to do with a URL, a plain message or a tag that arrives by push or from a launch ad. */
package com.velviria.core.action.messagehandle;

import android.content.Context;

public abstract class MessageHandler {

    public abstract void handleUrl(Context context, String url);

    public abstract void handleMessage(Context context, String message);

    public abstract void handleTag(Context context, String tag);
}
