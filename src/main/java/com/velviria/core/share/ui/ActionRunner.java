package com.velviria.core.share.ui;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.core.action.messagehandle.MessageHandler;
import com.velviria.core.share.ShareManager;

/**
 * 点击启动图/弹窗后执行它的动作：交给 ShareManager 的 MessageHandler（没有设置时是默认的）。
 * action 为 "tag" 时 handleTag，"message" 时 handleMessage，其他（如 "url"）把内容当作链接 handleUrl。
 */
public final class ActionRunner {

    private ActionRunner() {
    }

    static void run(Context context, String action, String content) {
        run(ShareManager.getInstance().getCallback(), context, action, content);
    }

    /** The same rule for a tapped push notification, with the push library's handler. */
    public static void run(MessageHandler handler, Context context, String action, String content) {
        if ("tag".equalsIgnoreCase(action)) {
            handler.handleTag(context, content);
        } else if ("message".equalsIgnoreCase(action)) {
            handler.handleMessage(context, content);
        } else if (!TextUtils.isEmpty(content)) {
            handler.handleUrl(context, content);
        }
    }
}
