package com.velviria.push.core.util;

class BooleanResultTask implements Runnable {

    final TagCallbackAdapter adapter;
    final com.umeng.message.a.b.a_2.a_3 result;

    BooleanResultTask(TagCallbackAdapter adapter,final com.umeng.message.a.b.a_2.a_3 result) {
        this.adapter = adapter;
        this.result  = result;
    }

    @Override
    public void run() {
        // Runs on the main thread, and a null result reports false.
        adapter.callback.onResult(PushHelper.isSuccess(result));
    }
}
