package com.velviria.push.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.PushAgent;

import java.util.List;

/**
 * Thin wrappers over the PushAgent singleton. Tag results are always delivered on the main thread.
 */
public class PushHelper {

    /**
     * 获取友盟 DeviceToken
     */
    public static String getRegistrationId(Context context) {
        return PushAgent.getInstance(context).getRegistrationId();
    }

    /*
     * 为设备添加TAG
     * */
    public static void addTags(Context context, final BooleanCallback callback, String... tags) {
       // The result comes back through TagCallbackAdapter, which posts to the main thread before
       // calling callback.
       PushAgent.getInstance(context).getTagManager().addTags(new TagCallbackAdapter(callback),tags);
    }

    /**
     * 列出所有 TAG
     */
    public static void listTags(Context context, final ListCallback callback) {
        PushAgent.getInstance(context).getTagManager().getTags(new TagListCallbackAdapter(callback));
    }

    /**
     * 是否开启 DEBUG 模式
     */
    public static void setDebugMode(Context context, boolean enable) {
        PushAgent.getInstance(context).setDebugMode(enable);
    }

    /**
     * reports the app start to the push SDK
     */
    public static void onAppStart(Context context) {
        PushAgent.getInstance(context).onAppStart();
    }

    /**
     * The runnable is only posted. It never runs inline, even when the caller is already on the
     * main thread.
     */
    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Success requires a non-null result whose status equals "ok" exactly; the match is case-sensitive.
     * A null result counts as failure.
     */
    static boolean isSuccess(com.umeng.message.common.inter.ITagManager.Result result) {
        if (result != null) {
            return result.status.equals("ok");
        }
        return false;
    }

    public interface BooleanCallback {
        void onResult(boolean success);
    }

    public interface ListCallback {
        void onResult(List<String> tags);
    }
}
