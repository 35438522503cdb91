/*
 * Builds third-party login account data from a platform name and the user-info map that platform
 * returned. Missing data becomes empty strings, not nulls.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.model;

import java.util.HashMap;

/**
 * 第三方登录的账号信息，交给 ArbbApi.thirdLogin
 */
public class Open {
    /** 平台上的用户 id */
    public String openId;
    /** 授权 token */
    public String token;
    /** token secret（部分平台没有） */
    public String secret;
    /** 平台名，如 QQ、Wechat、SinaWeibo */
    public String openType;

    /**
     * 由平台名和平台返回的用户资料构建：id 取 "openid"（微信）或 "id"（微博），
     * token 取 "access_token"，资料里没有的字段为空串
     */
    public static Open parseOpen(String platformName, HashMap<String, Object> userInfo) {
        Open open = new Open();
        open.openType = platformName;
        // A missing key yields an empty string, not null, which is why the fallback tests the
        // length.
        open.openId = valueOf(userInfo, "openid");
        if (open.openId.length() == 0) {
            open.openId = valueOf(userInfo, "id");
        }
        open.token = valueOf(userInfo, "access_token");
        // This builder always leaves the secret empty, whatever the map holds.
        open.secret = "";
        return open;
    }

    /**
     * A null map, a missing key or a null value each give an empty string, so openId and token are
     * never null. Other values go through String.valueOf, so a Long 123 becomes "123".
     */
    private static String valueOf(HashMap<String, Object> map, String key) {
        if (map == null) {
            return "";
        }
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
