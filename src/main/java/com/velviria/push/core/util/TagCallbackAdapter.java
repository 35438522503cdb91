package com.velviria.push.core.util;

final class TagCallbackAdapter implements com.umeng.message.c.a_2.a_3 {
    final PushHelper.BooleanCallback callback;

    TagCallbackAdapter(PushHelper.BooleanCallback callback) {
        this.callback = callback;
    }

    /**
     * The isSuccess flag is not used. BooleanResultTask recomputes success from result on the main
     * thread.
     */
    @Override
    public void a(final boolean isSuccess,
            final com.umeng.message.a.b.a_2.a_3 result) {
        PushHelper.runOnMainThread(new BooleanResultTask(this,result));
    }
}
