/*
 * Forwards ShareSDK callbacks to ShareHandler by posting Messages to its main-looper Handler, so
 * the results are handled on the main thread. Only user-info actions are forwarded, coded as what
 * 1 for cancel, 2 for error and 3 for completion, with arg2 holding the action. The obj field
 * carries the Platform, the Throwable, or the platform name with the result map, in the forms
 * ShareHandler casts them back to.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.sharing;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

 class ShareActionListener implements
        PlatformActionListener {
     final ShareHandler handler;

     ShareActionListener(ShareHandler handler){
         this.handler=handler;
     }

    @Override
    public void onCancel(Platform plat, int action) {
        // Only ACTION_USER_INFOR (getting user info, which authorize starts) is passed on; other actions
        // are dropped.
        if (action == Platform.ACTION_USER_INFOR) { // 获取用户资料
            Message msg = new Message();
            msg.what = 1; // 取消
            msg.arg2 = action;
            msg.obj = plat;
            handler.handler.sendMessage(msg);
        }
    }

    @Override
    public void onComplete(Platform plat, int action,
                           HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) { // 获取用户资料
            Message msg = new Message();
            msg.what = 3; // 成功
            msg.arg2 = action;
            // The platform name and result map travel together in a two-element array, the layout
            // that ShareHandler's case 3 unpacks.
            msg.obj = new Object[]{plat.getName(), res};
            handler.handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) { // 获取用户资料
            Message msg = new Message();
            msg.what = 2; // 失败
            msg.arg2 = action;
            msg.obj = t;
            handler.handler.sendMessage(msg);
        }
        // The error trace is printed for every action, whether or not it was forwarded.
        t.printStackTrace();
    }

}
