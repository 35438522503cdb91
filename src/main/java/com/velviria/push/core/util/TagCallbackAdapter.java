/*
 * Adapts the SDK tag callback to BooleanCallback by posting the result to the main thread; success
 * comes from the result's status, not from the isSuccess flag.
 */
package com.velviria.push.core.util;

final class TagCallbackAdapter implements com.umeng.message.TagManager.TCallBack {
    final PushHelper.BooleanCallback callback;

    TagCallbackAdapter(PushHelper.BooleanCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onMessage(final boolean isSuccess,
            final com.umeng.message.common.inter.ITagManager.Result result) {
        PushHelper.runOnMainThread(new BooleanResultTask(this,result));
    }
}
