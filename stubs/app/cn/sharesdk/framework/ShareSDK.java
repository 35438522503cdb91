/* Stand-in for the share SDK (cn.sharesdk.framework.ShareSDK): hands out the local platform stand-ins by name. */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();

    public static void initSDK(Context context) {
        initSDK(context, null);
    }

    public static void initSDK(Context context, String appKey) {
        synchronized (PLATFORMS) {
            if (PLATFORMS.isEmpty()) {
                add(new QQ());
                add(new Wechat());
                add(new SinaWeibo());
                Log.i("ShareSDK", "initSDK (local stand-in)");
            }
        }
    }

    private static void add(Platform platform) {
        PLATFORMS.put(platform.getName(), platform);
    }

    /**
     * Returns the platform with this name, or null for an unknown name.
     */
    public static Platform getPlatform(String name) {
        if (name == null) {
            return null;
        }
        initSDK(null);
        synchronized (PLATFORMS) {
            return PLATFORMS.get(name);
        }
    }
}
