/*
 * Posts the SDK's tag list to the main thread for a ListCallback; the success flag is not passed
 * on, so the list arrives either way.
 */
package com.velviria.push.core.util;

import java.util.List;

final class TagListCallbackAdapter implements com.umeng.message.TagManager.TagListCallBack {
    final PushHelper.ListCallback callback;

    TagListCallbackAdapter(PushHelper.ListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onMessage(boolean success, List<String> list) {
        PushHelper.runOnMainThread(new TagListResultTask(this,list));
    }
}
