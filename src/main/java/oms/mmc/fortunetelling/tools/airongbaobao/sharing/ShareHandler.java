/*
 * Runs a third-party login through ShareSDK and reports the outcome to a ShareListener on the main
 * thread. Callers set the platform name and listener, then call authorize. authorize drops any
 * still-valid authorization and requests the user's profile with a ShareActionListener attached.
 * That listener posts coded Messages to this object's Handler, and handleMessage dispatches them
 * to the listener.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.sharing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class ShareHandler implements Handler.Callback {
    private String platformName;
    private ShareListener listener;
    /**
     * Bound to the main looper with this object as its callback, so handleMessage runs on the main
     * thread whichever thread posts the message.
     */
    Handler handler = new Handler((Looper.getMainLooper()), this);
    private Context context;

    /**
     * 在authorize() 方法之前调用 设置要调用第三方平台的名字
     */
    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public interface ShareListener {
        void onSuccess();

        void onFailure(String str);

        void onComplete(String platform, HashMap<String, Object> map);
    }

    /**
     * 设置监听函数
     */
    public void setListener(ShareListener l) {
        this.listener = l;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The codes match those ShareActionListener sends. 1 goes to onSuccess. 2 carries a
        // Throwable that becomes the text for onFailure. 3 carries a platform name and result map
        // for onComplete. Any other code is ignored.
        switch (msg.what) {
            case 1: // 取消
                if (listener != null) {
                    listener.onSuccess();
                }
                break;
            case 2: // 失败
                Throwable t = (Throwable) msg.obj;
                String text = "caught error: " + t.getMessage();
                if (listener != null) {
                    listener.onFailure(text);
                }
                t.printStackTrace();
                break;
            case 3: // 成功
                Object[] objs = (Object[]) msg.obj;
                String platform = (String) objs[0];
                @SuppressWarnings("unchecked")
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                if (listener != null) {
                    listener.onComplete(platform, res);
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    /**
     * 授权或者分享实现授权的方法
     */
    public void authorize(Context context) {
        this.context = context.getApplicationContext();
        // With no platform name set, authorize does nothing and the listener is never called.
        if (!TextUtils.isEmpty(platformName)) {
            ShareSDK.initSDK(this.context);
            Platform plat = ShareSDK.getPlatform(platformName);
            if (plat != null) {
                // A still-valid authorization is removed first, so the user goes through
                // authorization again.
                if (plat.isAuthValid()) { // isAuthVaild() 该方法判断授权是否过期
                    plat.removeAccount(true);// 移除授权
                }
                plat.SSOSetting(false);
                plat.setPlatformActionListener(new ShareActionListener(
                        this));
                // showUser(null) asks for the current account's profile, and its outcome arrives
                // as ACTION_USER_INFOR, the only action ShareActionListener forwards.
                plat.showUser(null); // 获取用户资料

            }
        }
    }
}
