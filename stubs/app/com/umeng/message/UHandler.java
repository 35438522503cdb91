/* Stand-in for the push SDK (com.umeng.message.UHandler): receives each push message handed to PushAgent. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public interface UHandler {

    void handleMessage(Context context, UMessage message);
}
