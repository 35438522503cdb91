/*
 * Builds the app's HTTP requests and sends them through the shared HttpRequestManager. Each public
 * method maps to one path. build turns that path into an absolute address with url, which appends
 * it to API_BASE_URL read through getSetting, and adds the key/value pairs. Asynchronous calls go
 * through post as POST requests and report to the ArLoginHttpListener; content reads go through
 * getSync or requestWithRigan, which block and return the body or null. The access token is read
 * from BabyDataManager at each call, so a token saved after a refresh is used by the next request.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.helper;

import android.content.Context;

import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.HttpRequestManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Properties;

import oms.mmc.fortunetelling.tools.airongbaobao.ArbbApplication;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.ArLoginHttpListener;
import oms.mmc.fortunetelling.tools.airongbaobao.keys.DataKeys;
import oms.mmc.fortunetelling.tools.airongbaobao.model.Open;
import oms.mmc.util.ArbbLog;

/**
 * 应用的接口请求：账号、宝宝、发现页、育儿工具和分析数据。
 * <p>
 * Every address is relative to the API_BASE_URL setting in assets/app.properties (read once).
 * Asynchronous calls answer through the listener on the main thread; the synchronous ones run on
 * the caller's (background) thread and return the response body, or null when the request fails.
 * Calls made for the signed-in user send the saved access token (user key 5).
 */
public class ArbbApi {
    private static final String SETTINGS_FILE = "app.properties";
    private static final String KEY_BASE_URL = "API_BASE_URL";
    /** Writes (SMS codes, registrations) are not repeated; content loads may be. */
    private static final int RETRY_WRITE = 0;
    /**
     * Used for the GET reads and the rigan analysis request; every post call uses RETRY_WRITE
     * instead.
     */
    private static final int RETRY_READ = 1;

    /**
     * Created lazily under the class lock by getInstance; it holds no per-request state.
     */
    private static ArbbApi instance;
    /**
     * Loaded on the first getSetting call and kept for the life of the process. A file that fails
     * to load leaves an empty Properties cached, so every key then reads as "" until restart.
     */
    private static Properties settings;

    private ArbbApi() {
    }

    public static synchronized ArbbApi getInstance() {
        if (instance == null) {
            instance = new ArbbApi();
        }
        return instance;
    }

    /**
     * A value from assets/app.properties, trimmed; "" when the file or the key is missing.
     */
    public static synchronized String getSetting(String key) {
        if (settings == null) {
            Properties properties = new Properties();
            InputStream in = null;
            try {
                in = context().getAssets().open(SETTINGS_FILE);
                properties.load(in);
            } catch (IOException e) {
                if (ArbbLog.DEBUG) ArbbLog.error("arbb", "读取配置文件失败：" + e.getMessage());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            settings = properties;
        }
        // The "" default keeps trim from failing on a missing key; a value such as " x " comes
        // back as "x".
        return settings.getProperty(key, "").trim();
    }

    // ---------------------------------------------------------------- 账号

    /** 用保存的 refresh token 换新的 access token */
    public void refreshToken(ArLoginHttpListener listener) {
        // User key 6 holds the saved refresh token; an unset one is sent as "".
        post("oauth/refresh", listener, "refresh_token", userValue(6));
    }

    /** 临时 token，用于发送验证码、注册和找回密码 */
    public void fetchToken(ArLoginHttpListener listener) {
        post("oauth/token", listener);
    }

    /** 发送短信验证码 */
    public void requestAuthCode(String token, String phone, ArLoginHttpListener listener) {
        post("sms/send", listener, "token", token, "phone", phone);
    }

    /** 校验短信验证码（找回密码） */
    public void checkPhoneCode(String token, String phone, String code, ArLoginHttpListener listener) {
        post("sms/check", listener, "token", token, "phone", phone, "code", code);
    }

    /** 手机号注册 */
    public void registerMember(String token, String phone, String password, String code,
                               ArLoginHttpListener listener) {
        post("member/register", listener, "token", token, "phone", phone, "password", password,
                "code", code);
    }

    /** 手机号和密码登录 */
    public void signIn(String phone, String password, ArLoginHttpListener listener) {
        post("member/login", listener, "phone", phone, "password", password);
    }

    /** 第三方平台登录 */
    public void thirdLogin(Open open, ArLoginHttpListener listener) {
        post("member/login/open", listener, "open_type", open.openType, "open_id", open.openId,
                "open_token", open.token, "open_secret", open.secret);
    }

    /** 找回密码：用验证码设置新密码 */
    public void resetPassword(String token, String phone, String password, String code,
                              ArLoginHttpListener listener) {
        post("member/password/reset", listener, "token", token, "phone", phone, "password", password,
                "code", code);
    }

    /** 设置密码：新密码和再次输入的新密码（由服务器比较） */
    public void editPassword(String password, String confirm, ArLoginHttpListener listener) {
        post("member/password/edit", listener, "access_token", userValue(5),
                "password", password, "password_confirm", confirm);
    }

    /** 修改用户资料：type 1 昵称，2 地区（省#市），3 生日（秒），4 性别 */
    public void editMemberInfo(String type, String value, ArLoginHttpListener listener) {
        // Both type and value travel as text, e.g. a birthday change is type "3" with the seconds
        // as a string.
        post("member/edit", listener, "access_token", userValue(5), "type", type, "value", value);
    }

    /** 修改昵称：type 3 改 babyId 的宝宝昵称，其余改用户昵称 */
    public void updateNickname(int type, String nick, String babyId, ArLoginHttpListener listener) {
        // Type 3 goes to baby/edit, where 3 is the nickname field. Any other type is sent
        // unchanged as the member/edit type, e.g. 1 edits the user nickname.
        if (type == 3) {
            editBabyInfo(type, nick, babyId, listener);
        } else {
            editMemberInfo(String.valueOf(type), nick, listener);
        }
    }

    /** 退出登录 */
    public void logout(ArLoginHttpListener listener) {
        post("member/logout", listener, "access_token", userValue(5));
    }

    // ---------------------------------------------------------------- 宝宝

    /** 登记宝宝：sex 1 男 0 女，date 为 yyyy-MM-dd，hour 为 0-23 */
    public void registerBaby(String name, int sex, String date, String hour, ArLoginHttpListener listener) {
        // The int sex is sent as the text "1" or "0" under the name gender.
        post("baby/register", listener, "name", name, "gender", String.valueOf(sex), "birthday", date,
                "hour", hour);
    }

    /** 把宝宝绑定到当前用户，多个 id 以 # 分隔 */
    public void bindBaby(String babyIds, ArLoginHttpListener listener) {
        post("baby/bind", listener, "access_token", userValue(5), "baby_ids", babyIds);
    }

    /** 修改宝宝资料：type 1 性别，2 出生时间（秒），3 昵称，4 头像地址 */
    public void editBabyInfo(int type, String value, String babyId, ArLoginHttpListener listener) {
        post("baby/edit", listener, "access_token", userValue(5), "baby_id", babyId,
                "type", String.valueOf(type), "value", value);
    }

    /** 当前用户绑定的宝宝列表 */
    public void getUserBabies(ArLoginHttpListener listener) {
        post("baby/list", listener, "access_token", userValue(5));
    }

    /** 删除宝宝 */
    public void deleteBaby(String babyId, String flag, ArLoginHttpListener listener) {
        post("baby/delete", listener, "access_token", userValue(5), "baby_id", babyId, "flag", flag);
    }

    /** 上传宝宝头像（Base64 图片），回复里的 url 为图片地址 */
    public void uploadFace(String base64, ArLoginHttpListener listener) {
        post("baby/avatar", listener, "access_token", userValue(5), "image", base64);
    }

    // ---------------------------------------------------------------- 内容（同步）

    /** 首页广告 */
    public String getHomeAds() {
        return getSync("home/ads");
    }

    /** 育儿工具列表 */
    public String getToolList() {
        return getSync("tools/list");
    }

    /** 发现页数据 */
    public String getDiscovery() {
        return getSync("discover/index");
    }

    /** 当年的气候环境分析 */
    public String getEnv() {
        return getSync("analysis/env");
    }

    /**
     * 按宝宝的干支（rigan）请求分析；url 只取其路径，发往 API_BASE_URL 下的同一路径
     */
    public String requestWithRigan(String url, String rigan) {
        String path = url;
        try {
            // Only the raw path is kept; host, query and fragment are dropped. E.g. an address
            // ending in /analysis/fit?x=1 is sent to API_BASE_URL plus analysis/fit, with rigan as
            // the only parameter.
            path = new URI(url).getRawPath();
        } catch (Exception e) {
            // An address that cannot be parsed is used whole as the path, so it is still appended
            // to the base address.
            if (ArbbLog.DEBUG) ArbbLog.error("arbb", "地址有误：" + url);
        }
        // Sent as a blocking POST with one retry, unlike the other synchronous calls, which are
        // GETs.
        HttpRequest request = build(path, HttpRequest.POST, RETRY_READ, "rigan", rigan);
        return requestSync(request);
    }

    // ---------------------------------------------------------------- 内部

    private static Context context() {
        return ArbbApplication.getInstance();
    }

    private static String userValue(int index) {
        String value = BabyDataManager.getValue(DataKeys.getUserKey(index));
        // Guarantees a non-null parameter value, e.g. before login the access token is sent as "".
        return value == null ? "" : value;
    }

    private static String url(String path) {
        String base = getSetting(KEY_BASE_URL);
        // Leading slashes are stripped and exactly one slash joins base and path. E.g. base
        // ".../v1" with "//tools/list" gives ".../v1/tools/list", and base ".../v1/" with
        // "tools/list" gives the same.
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return base.endsWith("/") ? base + path : base + "/" + path;
    }

    private static HttpRequest build(String path, int method, int retry, String... params) {
        HttpRequest.Builder builder = new HttpRequest.Builder(url(path))
                .setMethod(method)
                .setRetryCount(retry);
        // params is read as key, value pairs. A trailing key without a value is ignored, e.g.
        // three entries send only the first pair, and a null value is sent as "".
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.addParam(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    private void post(String path, ArLoginHttpListener listener, String... params) {
        HttpRequest request = build(path, HttpRequest.POST, RETRY_WRITE, params);
        // post returns nothing; the outcome reaches the caller only through listener.
        HttpRequestManager.getInstance(context()).request(request, listener);
    }

    private String getSync(String path) {
        return requestSync(build(path, HttpRequest.GET, RETRY_READ));
    }

    private String requestSync(HttpRequest request) {
        try {
            // Runs on the calling thread. An IOException becomes null, so callers test the result
            // for null instead of catching.
            return HttpRequestManager.getInstance(context()).requestSync(request);
        } catch (IOException e) {
            if (ArbbLog.DEBUG) ArbbLog.error("arbb", "请求失败：" + e.getMessage());
            return null;
        }
    }
}
