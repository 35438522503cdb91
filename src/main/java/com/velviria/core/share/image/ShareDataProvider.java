/*
 * Fetches the launch or popup data for one channel on a background thread and stores the raw JSON
 * in a private preferences file under a per-channel key. It then starts the image download, whose
 * callback reports that the image is ready. getShareInfo is the read side: it parses the stored
 * JSON again and returns it only once ImageCache holds the image, so a caller normally runs
 * showPopup first and getShareInfo on a later start. Both sides go through key() and parse(), so
 * they share the same storage key and parsing rules.
 */
package com.velviria.core.share.image;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.velviria.core.log.Logger;
import com.velviria.core.share.ShareManager;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

/**
 * 启动图/弹窗的数据来源。showPopup 在后台向接口服务器（assets/app.properties 的 API_BASE_URL）取
 * "/share/info?type=N" 的数据并存到本地，再把图片下载到 ImageCache，完成后回调 onShown；
 * getShareInfo 读本地存的数据，图片已缓存好时才返回。
 * 接口返回 JSON：{"imageUrl","title","action","actionContent","type","showTime"}，没有内容时返回 {}。
 */
public class ShareDataProvider {

    private static final String TAG = "ShareDataProvider";
    private static final String PREFS = "velviria_share_info";

    public ShareDataProvider() {
    }

    /**
     * For example, channel 2 in test mode gives "share_info_2_test", so test data never overwrites
     * live data for the same channel.
     */
    private static String key(int channelType, boolean testMode) {
        return "share_info_" + channelType + (testMode ? "_test" : "");
    }

    /**
     * 本地存的数据，没有数据或图片还没缓存时返回null
     */
    public ShareInfo getShareInfo(Activity activity, int channelType, boolean testMode) {
        // Reads the same private file that showPopup writes to; a missing key gives null, which
        // parse turns into null.
        String json = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(key(channelType, testMode), null);
        ShareInfo info = parse(json);
        if (info == null) {
            return null;
        }
        // A new ImageCache is asked only about this URL, and data whose image is not cached is
        // treated as absent.
        if (!new ImageCache(activity).hasBitmap(info.imageUrl)) {
            Logger.log(TAG, "图片还没有缓存：" + info.imageUrl);
            return null;
        }
        return info;
    }

    /**
     * 后台取数据并缓存图片。isShowOnce 为true且这张图已经显示过时不再下载，也不回调。
     */
    public void showPopup(Context context, final int channelType, final boolean isShowOnce,
            final boolean testMode, final ShareManager.ShareCallback callback) {
        // The application context is kept so the background thread holds no reference to an
        // Activity.
        final Context appContext = context.getApplicationContext();
        // Bound to the main looper, so the image load below starts on the main thread whichever
        // thread calls showPopup.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = fetch(appContext, channelType, testMode);
                if (json == null) {
                    // 网络失败时保留上次的数据
                    return;
                }
                // An empty object "{}" parses to null because imageUrl comes back as an empty
                // string, and that clears the stored entry below.
                final ShareInfo info = parse(json);
                SharedPreferences.Editor editor = appContext
                        .getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
                if (info == null) {
                    editor.remove(key(channelType, testMode)).apply();
                    return;
                }
                // The raw JSON is stored rather than a ShareInfo, so getShareInfo reparses it with
                // the same rules.
                editor.putString(key(channelType, testMode), json).apply();

                if (isShowOnce) {
                    // 与 ShareManager 记录已显示的键相同
                    String shownKey = info.imageUrl.replace("/", "_").replace(":", "&");
                    // The stored data has already been refreshed when this returns early; only the
                    // download and the callback are skipped.
                    if (PreferenceManager.getDefaultSharedPreferences(appContext)
                            .getBoolean(shownKey, false)) {
                        return;
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With isShowOnce false the image is requested again on every call.
                        new ImageLoader(appContext).loadWithCallback(info.imageUrl, null, callback);
                    }
                });
            }
        }).start();
    }

    /**
     * 解析接口数据，没有图片地址时返回null
     */
    static ShareInfo parse(String json) {
        // Null or empty input, such as a missing preferences entry, yields null without logging.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            ShareInfo info = new ShareInfo();
            // optString gives an empty string for an absent key and optInt gives 0, so missing
            // fields never throw and only imageUrl decides whether the data is valid.
            info.imageUrl = object.optString("imageUrl");
            info.title = object.optString("title");
            info.action = object.optString("action");
            info.actionContent = object.optString("actionContent");
            info.type = object.optInt("type");
            info.showTime = object.optInt("showTime");
            if (TextUtils.isEmpty(info.imageUrl)) {
                return null;
            }
            return info;
        } catch (Exception e) {
            Logger.error(TAG, "数据解析失败", e);
            return null;
        }
    }

    /**
     * 请求接口，失败时返回null
     */
    private static String fetch(Context context, int channelType, boolean testMode) {
        String baseUrl = getApiBaseUrl(context);
        if (TextUtils.isEmpty(baseUrl)) {
            Logger.warn(TAG, "没有设置 API_BASE_URL");
            return null;
        }
        // Example: base "abc", channel 1 and test mode give "abc/share/info?type=1&test=1".
        String url = baseUrl + "/share/info?type=" + channelType + (testMode ? "&test=1" : "");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 10 seconds, which bounds how long the background thread can block.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.warn(TAG, "请求失败 " + connection.getResponseCode() + " " + url);
                return null;
            }
            InputStream in = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine drops the line breaks, which joins the lines and leaves the JSON content
            // intact.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            return builder.toString();
        } catch (Exception e) {
            Logger.error(TAG, "请求失败 " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * assets/app.properties 里的 API_BASE_URL（去掉末尾的 /）
     */
    private static String getApiBaseUrl(Context context) {
        try {
            InputStream in = context.getAssets().open("app.properties");
            Properties properties = new Properties();
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            // A missing key becomes an empty string, which fetch treats as unset.
            String baseUrl = properties.getProperty("API_BASE_URL", "").trim();
            // Strips every trailing slash, so "abc//" becomes "abc" and the path is joined without
            // a double slash.
            while (baseUrl.endsWith("/")) {
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            }
            return baseUrl;
        } catch (Exception e) {
            // A missing or unreadable properties file returns null, which fetch also treats as
            // unset.
            return null;
        }
    }
}
