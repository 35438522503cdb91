/*
 * Stand-in for the share SDK (cn.sharesdk.framework): a sign-in/share platform. Nothing leaves the
 * device: showUser "authorises" at once with a local id and token made from the platform's name and
 * reports the user info on the main thread.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public void SSOSetting(boolean disable) {
        this.ssoDisabled = disable;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * 获取用户资料：本地授权后在主线程回调 onComplete(platform, ACTION_USER_INFOR, 用户资料)。
     * 资料的键：id、nickname、gender、icon。
     */
    public void showUser(String account) {
        String name = getName();
        String userId = name + "_user";
        db.put(userId, name + "_token", name + "_secret");

        final HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("id", userId);
        info.put("nickname", name + "用户");
        info.put("gender", "m");
        info.put("icon", "");
        report(ACTION_USER_INFOR, info);
    }

    private void report(final int action, final HashMap<String, Object> res) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, action, res);
                }
            }
        });
    }
}
