/*
 * Runs on the main thread after a tag add, turning the SDK result into a boolean through
 * PushHelper.isSuccess for the caller's BooleanCallback.
 */
package com.velviria.push.core.util;

class BooleanResultTask implements Runnable {

    final TagCallbackAdapter adapter;
    final com.umeng.message.common.inter.ITagManager.Result result;

    BooleanResultTask(TagCallbackAdapter adapter,final com.umeng.message.common.inter.ITagManager.Result result) {
        this.adapter = adapter;
        this.result  = result;
    }

    @Override
    public void run() {
        adapter.callback.onResult(PushHelper.isSuccess(result));
    }
}
