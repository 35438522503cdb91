/*
 * Part of the stand-in for the app's API server (see ApiServer): accounts, sessions, SMS codes,
 * babies and uploaded files, all kept in memory.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the account and baby endpoints. Each handler takes the request parameters and returns
 * the JSON the app's listener parses: {"code":1,"msg":..,"data":{..}} for success and another
 * code with a Chinese msg for failures (the listeners treat only code 1 as success); the few calls
 * whose listeners read a bare body (token, code check, token refresh, avatar upload) get one.
 */
final class Accounts {
    /** Code the server sends when the access token is missing, unknown or expired. */
    static final int CODE_AUTH = -1;
    static final int CODE_FAIL = 0;

    static final long TEMP_TOKEN_SECONDS = 30 * 60;
    static final long SMS_CODE_SECONDS = 5 * 60;
    static final long REFRESH_TOKEN_SECONDS = 30L * 24 * 3600;

    private final long accessTokenSeconds;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Session> accessTokens = new HashMap<String, Session>();
    private final Map<String, Session> refreshTokens = new HashMap<String, Session>();
    private final Map<String, Long> tempTokens = new HashMap<String, Long>();
    private final Map<String, SmsCode> smsCodes = new HashMap<String, SmsCode>();
    private final Map<String, Baby> babies = new LinkedHashMap<String, Baby>();
    private final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
    private int nextUserId = 10001;
    private int nextBabyId = 20001;
    private int nextFileId = 1;

    static final class User {
        String id, phone, salt, passwordHash, openType, openId;
        String nickname = "", avatar = "", province = "", city = "", gender = "", birthday = "";
    }

    /** A token's member and expiry; pair is the access or refresh token issued with it. */
    static final class Session {
        final String userId, pair;
        final long expiresAt;

        Session(String userId, long expiresAt, String pair) {
            this.userId = userId;
            this.expiresAt = expiresAt;
            this.pair = pair;
        }
    }

    static final class SmsCode {
        final String code, token;
        final long expiresAt;

        SmsCode(String code, String token, long expiresAt) {
            this.code = code;
            this.token = token;
            this.expiresAt = expiresAt;
        }
    }

    static final class Baby {
        String id, name, gender, birthday, rigan, ownerId;
        int hour;
        String avatar = "";
    }

    static final class StoredFile {
        final String contentType;
        final byte[] bytes;

        StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** Thrown by the checks below; carries the code and message of the failure reply. */
    static final class Failure extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final String baseUrl;

    Accounts(String baseUrl, long accessTokenSeconds) {
        this.baseUrl = baseUrl;
        this.accessTokenSeconds = accessTokenSeconds;
    }

    // ------------------------------------------------------------------ tokens

    /** oauth/token: a temporary token for the SMS, register and find-password steps. */
    synchronized JsonObject tempToken() {
        String token = newToken();
        tempTokens.put(token, now() + TEMP_TOKEN_SECONDS);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("expire_in", TEMP_TOKEN_SECONDS);
        return o;
    }

    /**
     * oauth/refresh: a new access and refresh token for a valid refresh token (the old one is
     * used up), as a bare body; null when the refresh token is unknown or expired.
     */
    synchronized JsonObject refresh(Map<String, String> p) {
        String old = p.get("refresh_token");
        Session s = old == null ? null : refreshTokens.remove(old);
        if (s == null || s.expiresAt < now() || !users.containsKey(s.userId)) {
            return null;
        }
        accessTokens.remove(s.pair);
        return tokenInfo(users.get(s.userId));
    }

    // ------------------------------------------------------------------ SMS codes

    /** sms/send: issues a random six-digit code for the phone, printed to the log. */
    synchronized JsonObject sendCode(Map<String, String> p) {
        try {
            String token = p.get("token");
            checkTempToken(token);
            String phone = checkPhone(p.get("phone"));
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, new SmsCode(code, token, now() + SMS_CODE_SECONDS));
            ApiServer.log("SMS code for " + phone + ": " + code);
            JsonObject data = new JsonObject();
            data.addProperty("expire_in", SMS_CODE_SECONDS);
            return ApiServer.ok("验证码已发送，" + (SMS_CODE_SECONDS / 60) + "分钟内有效", data);
        } catch (Failure f) {
            return ApiServer.fail(f.code, f.getMessage());
        }
    }

    /** sms/check (find password): a bare {"valid":..,"msg":..}; the code stays usable. */
    synchronized JsonObject checkCode(Map<String, String> p) {
        JsonObject o = new JsonObject();
        try {
            String phone = checkPhone(p.get("phone"));
            if (findByPhone(phone) == null) {
                throw new Failure(CODE_FAIL, "该手机号尚未注册");
            }
            verifyCode(p.get("token"), phone, p.get("code"), false);
            o.addProperty("valid", true);
            o.addProperty("msg", "验证码正确");
        } catch (Failure f) {
            o.addProperty("valid", false);
            o.addProperty("msg", f.getMessage());
        }
        return o;
    }

    // ------------------------------------------------------------------ members

    /** member/register: phone, password and SMS code; signs the new member in. */
    synchronized JsonObject register(Map<String, String> p) {
        try {
            String phone = checkPhone(p.get("phone"));
            if (findByPhone(phone) != null) {
                throw new Failure(CODE_FAIL, "该手机号已注册，请直接登录");
            }
            String password = checkPassword(p.get("password"));
            verifyCode(p.get("token"), phone, p.get("code"), true);
            User u = newUser();
            u.phone = phone;
            u.nickname = "用户" + phone.substring(phone.length() - 4);
            setPassword(u, password);
            return ApiServer.ok("注册成功", signedIn(u));
        } catch (Failure f) {
            return ApiServer.fail(f.code, f.getMessage());
        }
    }

    /** member/login: phone and password. */
    synchronized JsonObject login(Map<String, String> p) {
        try {
            String phone = checkPhone(p.get("phone"));
            User u = findByPhone(phone);
            if (u == null) {
                throw new Failure(CODE_FAIL, "该手机号尚未注册");
            }
            String password = p.get("password");
            if (u.passwordHash == null || password == null || !u.passwordHash.equals(hash(u.salt, password))) {
                throw new Failure(CODE_FAIL, "密码错误，请重新输入");
            }
            return ApiServer.ok("登录成功", signedIn(u));
        } catch (Failure f) {
            return ApiServer.fail(f.code, f.getMessage());
        }
    }

    /** member/login/open: a third-party platform account, created on its first sign-in. */
    synchronized JsonObject openLogin(Map<String, String> p) {
        String type = p.get("open_type");
        String openId = p.get("open_id");
        if (isEmpty(type) || isEmpty(openId)) {
            return ApiServer.fail(CODE_FAIL, "第三方授权信息不完整，请重试");
        }
        User u = null;
        for (User x : users.values()) {
            if (type.equals(x.openType) && openId.equals(x.openId)) {
                u = x;
            }
        }
        if (u == null) {
            u = newUser();
            u.openType = type;
            u.openId = openId;
            u.nickname = platformLabel(type) + "用户" + u.id.substring(u.id.length() - 4);
        }
        return ApiServer.ok("登录成功", signedIn(u));
    }

    /** member/password/reset: new password for a phone, proven by its SMS code. */
    synchronized JsonObject resetPassword(Map<String, String> p) {
        try {
            String phone = checkPhone(p.get("phone"));
            User u = findByPhone(phone);
            if (u == null) {
                throw new Failure(CODE_FAIL, "该手机号尚未注册");
            }
            String password = checkPassword(p.get("password"));
            verifyCode(p.get("token"), phone, p.get("code"), true);
            setPassword(u, password);
            // Sessions signed in with the old password end.
            dropSessions(u.id);
            return ApiServer.ok("密码已重置，请使用新密码登录", new JsonObject());
        } catch (Failure f) {
            return ApiServer.fail(f.code, f.getMessage());
        }
    }

    /** member/password/edit: the signed-in member's new password, typed twice. */
    synchronized JsonObject editPassword(Map<String, String> p) {
        try {
            User u = auth(p);
            String password = checkPassword(p.get("password"));
            if (!password.equals(p.get("password_confirm"))) {
                throw new Failure(CODE_FAIL, "两次输入的密码不一致");
            }
            if (u.passwordHash != null && u.passwordHash.equals(hash(u.salt, password))) {
                throw new Failure(CODE_FAIL, "新密码不能与原密码相同");
            }
            setPassword(u, password);
            return ApiServer.ok("密码设置成功", new JsonObject());
        } catch (Failure f) {
            return ApiServer.fail(f.code, f.getMessage());
        }
    }

    /** member/edit: type 1 nickname, 2 area "省#市", 3 birthday (seconds), 4 gender (0 女, 1 男). */
    synchronized JsonObject editMember(Map<String, String> p) {
        try {
            User u = auth(p);
            String type = p.get("type");
            String value = p.get("value") == null ? "" : p.get("value").trim();
            if ("1".equals(type)) {
                if (value.isEmpty() || value.length() > 20) {
                    throw new Failure(CODE_FAIL, "昵称须为1-20个字");
                }
                u.nickname = value;
            } else if ("2".equals(type)) {
                String[] parts = value.split("#", -1);
                if (parts.length != 2 || parts[0].isEmpty()) {
                    throw new Failure(CODE_FAIL, "地区格式有误");
                }
                u.province = parts[0];
                u.city = parts[1];
            } else if ("3".equals(type)) {
                long seconds = parseLong(value, "生日格式有误");
                if (seconds > now()) {
                    throw new Failure(CODE_FAIL, "生日不能晚于今天");
                }
                u.birthday = value;
            } else if ("4".equals(type)) {
                if (!"0".equals(value) && !"1".equals(value)) {
                    throw new Failure(CODE_FAIL, "性别有误");
                }
                u.gender = value;
            } else {
                throw new Failure(CODE_FAIL, "不支持的修改类型");
            }
            return ApiServer.ok("修改成功", userInfo(u));
        } catch (Failure f) {
            return ApiServer.fail(f.code, f.getMessage());
        }
    }

    /** member/logout: ends the session of the access token and its refresh token (an ended one is fine). */
    synchronized JsonObject logout(Map<String, String> p) {
        Session s = accessTokens.remove(str(p.get("access_token")));
        if (s != null) {
            refreshTokens.remove(s.pair);
            return ApiServer.ok("已退出登录", new JsonObject());
        }
        return ApiServer.ok("登录已失效，已退出", new JsonObject());
    }

    /**
     * member/avatar (multipart, from AvatarUploader): stores the picture and makes it the
     * member's avatar. Bare body: "avatar" is the picture's address, empty on failure.
     */
    synchronized JsonObject uploadMemberAvatar(Map<String, String> p, List<ApiServer.Part> parts) {
        JsonObject o;
        try {
            User u = auth(p);
            ApiServer.Part picture = null;
            for (ApiServer.Part part : parts) {
                if (part.fileName != null && part.bytes.length > 0) {
                    picture = part;
                }
            }
            if (picture == null) {
                throw new Failure(CODE_FAIL, "没有收到图片");
            }
            u.avatar = storeFile(picture.bytes);
            o = ApiServer.ok("头像已更新", userInfo(u));
            o.addProperty("avatar", u.avatar);
        } catch (Failure f) {
            o = ApiServer.fail(f.code, f.getMessage());
            o.addProperty("avatar", "");
        }
        return o;
    }

    // ------------------------------------------------------------------ babies

    /** baby/register: name, gender, birthday yyyy-MM-dd, hour 0-23; answers baby_id and rigan. */
    synchronized JsonObject registerBaby(Map<String, String> p) {
        try {
            String name = str(p.get("name")).trim();
            if (name.isEmpty() || name.length() > 20) {
                throw new Failure(CODE_FAIL, "宝宝昵称须为1-20个字");
            }
            String gender = checkGender(p.get("gender"));
            Calendar birth = checkBirth(p.get("birthday"), p.get("hour"));
            Baby b = new Baby();
            b.id = String.valueOf(nextBabyId++);
            b.name = name;
            b.gender = gender;
            setBirth(b, birth);
            babies.put(b.id, b);
            JsonObject data = new JsonObject();
            data.addProperty("baby_id", b.id);
            data.addProperty("rigan", b.rigan);
            return ApiServer.ok("宝宝信息已保存", data);
        } catch (Failure f) {
            return ApiServer.fail(f.code, f.getMessage());
        }
    }

    /** baby/bind: binds the babies ("id#id#...") to the signed-in member. */
    synchronized JsonObject bindBabies(Map<String, String> p) {
        try {
            User u = auth(p);
            JsonArray bound = new JsonArray();
            List<String> refused = new ArrayList<String>();
            for (String id : str(p.get("baby_ids")).split("#")) {
                id = id.trim();
                if (id.isEmpty()) {
                    continue;
                }
                Baby b = babies.get(id);
                if (b == null || (b.ownerId != null && !b.ownerId.equals(u.id))) {
                    refused.add(id);
                } else {
                    b.ownerId = u.id;
                    bound.add(id);
                }
            }
            if (bound.size() == 0) {
                throw new Failure(CODE_FAIL, refused.isEmpty() ? "没有需要同步的宝宝" : "宝宝不存在或已属于其他账号");
            }
            JsonObject data = new JsonObject();
            data.add("baby_ids", bound);
            return ApiServer.ok(refused.isEmpty() ? "同步成功" : "部分宝宝同步成功", data);
        } catch (Failure f) {
            return ApiServer.fail(f.code, f.getMessage());
        }
    }

    /** baby/edit: type 1 gender, 2 birth time (seconds; answers the new rigan), 3 nickname, 4 avatar. */
    synchronized JsonObject editBaby(Map<String, String> p) {
        try {
            Baby b = ownBaby(p);
            String type = p.get("type");
            String value = str(p.get("value")).trim();
            JsonObject data = new JsonObject();
            if ("1".equals(type)) {
                b.gender = checkGender(value);
            } else if ("2".equals(type)) {
                long seconds = parseLong(value, "出生时间有误");
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(seconds * 1000L);
                if (c.getTimeInMillis() > System.currentTimeMillis()) {
                    throw new Failure(CODE_FAIL, "出生时间不能晚于现在");
                }
                setBirth(b, c);
                data.addProperty("rigan", b.rigan);
            } else if ("3".equals(type)) {
                if (value.isEmpty() || value.length() > 20) {
                    throw new Failure(CODE_FAIL, "宝宝昵称须为1-20个字");
                }
                b.name = value;
            } else if ("4".equals(type)) {
                if (!value.startsWith("http")) {
                    throw new Failure(CODE_FAIL, "头像地址有误");
                }
                b.avatar = value;
            } else {
                throw new Failure(CODE_FAIL, "不支持的修改类型");
            }
            data.addProperty("baby_id", b.id);
            return ApiServer.ok("修改成功", data);
        } catch (Failure f) {
            return ApiServer.fail(f.code, f.getMessage());
        }
    }

    /** baby/list: the signed-in member's babies, in the fields the app stores. */
    synchronized JsonObject listBabies(Map<String, String> p) {
        try {
            User u = auth(p);
            JsonArray list = new JsonArray();
            for (Baby b : babies.values()) {
                if (u.id.equals(b.ownerId)) {
                    list.add(babyInfo(b, u));
                }
            }
            JsonObject data = new JsonObject();
            data.add("babies", list);
            return ApiServer.ok(list.size() == 0 ? "还没有绑定的宝宝" : "", data);
        } catch (Failure f) {
            return ApiServer.fail(f.code, f.getMessage());
        }
    }

    /** baby/delete */
    synchronized JsonObject deleteBaby(Map<String, String> p) {
        try {
            Baby b = ownBaby(p);
            babies.remove(b.id);
            return ApiServer.ok("宝宝已删除", new JsonObject());
        } catch (Failure f) {
            return ApiServer.fail(f.code, f.getMessage());
        }
    }

    /** baby/avatar: a Base64 picture; answers its address in data.url. */
    synchronized JsonObject uploadBabyAvatar(Map<String, String> p) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(str(p.get("image")));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0 || contentType(bytes) == null) {
            return ApiServer.fail(CODE_FAIL, "图片数据有误，请重新选择");
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", storeFile(bytes));
        return ApiServer.ok("上传成功", data);
    }

    /** An uploaded file by its name, or null. */
    synchronized StoredFile file(String name) {
        return files.get(name);
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject signedIn(User u) {
        JsonObject data = new JsonObject();
        data.add("tokenInfo", tokenInfo(u));
        JsonObject info = userInfo(u);
        // The member's babies, keyed by id, under "oldInfo", which LoginFragment.handleOldBabyInfo
        // stores before it picks the next screen; left out when there are none.
        JsonObject old = new JsonObject();
        for (Baby b : babies.values()) {
            if (u.id.equals(b.ownerId)) {
                old.add(b.id, babyInfo(b, u));
            }
        }
        if (old.entrySet().size() > 0) {
            info.add("oldInfo", old);
        }
        data.add("userInfo", info);
        return data;
    }

    /** One baby in the fields the app stores (baby/list, and oldInfo at sign-in). */
    private static JsonObject babyInfo(Baby b, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("babyId", b.id);
        o.addProperty("name", b.name);
        o.addProperty("sex", b.gender);
        o.addProperty("birthday", b.birthday);
        o.addProperty("time", String.valueOf(b.hour));
        o.addProperty("rigan", b.rigan);
        o.addProperty("avator", b.avatar);
        o.addProperty("bind_userid", u.id);
        return o;
    }

    private JsonObject tokenInfo(User u) {
        String access = newToken();
        String refresh = newToken();
        accessTokens.put(access, new Session(u.id, now() + accessTokenSeconds, refresh));
        refreshTokens.put(refresh, new Session(u.id, now() + REFRESH_TOKEN_SECONDS, access));
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("refresh_token", refresh);
        o.addProperty("expire_in", accessTokenSeconds);
        return o;
    }

    private static JsonObject userInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar", u.avatar);
        o.addProperty("province", u.province);
        o.addProperty("city", u.city);
        o.addProperty("gender", u.gender);
        o.addProperty("birthday", u.birthday);
        o.addProperty("phone", u.phone == null ? "" : u.phone);
        return o;
    }

    /** The member of a valid access token. */
    private User auth(Map<String, String> p) throws Failure {
        String token = p.get("access_token");
        if (isEmpty(token)) {
            throw new Failure(CODE_AUTH, "请先登录");
        }
        Session s = accessTokens.get(token);
        if (s == null) {
            throw new Failure(CODE_AUTH, "登录已失效，请重新登录");
        }
        if (s.expiresAt < now()) {
            throw new Failure(CODE_AUTH, "登录已过期，请重新登录");
        }
        User u = users.get(s.userId);
        if (u == null) {
            throw new Failure(CODE_AUTH, "账号不存在，请重新登录");
        }
        return u;
    }

    /** The baby of "baby_id"; a bound baby only for its member's access token. */
    private Baby ownBaby(Map<String, String> p) throws Failure {
        Baby b = babies.get(str(p.get("baby_id")));
        if (b == null) {
            throw new Failure(CODE_FAIL, "宝宝不存在");
        }
        if (b.ownerId != null && !b.ownerId.equals(auth(p).id)) {
            throw new Failure(CODE_FAIL, "无权修改其他账号的宝宝");
        }
        return b;
    }

    private void checkTempToken(String token) throws Failure {
        Long expires = token == null ? null : tempTokens.get(token);
        if (expires == null) {
            throw new Failure(CODE_FAIL, "请求无效，请重新获取验证码");
        }
        if (expires < now()) {
            tempTokens.remove(token);
            throw new Failure(CODE_FAIL, "请求已过期，请重新获取验证码");
        }
    }

    /** Checks the code sent to the phone with this token; use=true spends it (and the token). */
    private void verifyCode(String token, String phone, String code, boolean use) throws Failure {
        checkTempToken(token);
        SmsCode sms = smsCodes.get(phone);
        if (sms == null || !sms.token.equals(token)) {
            throw new Failure(CODE_FAIL, "请先获取验证码");
        }
        if (sms.expiresAt < now()) {
            smsCodes.remove(phone);
            throw new Failure(CODE_FAIL, "验证码已过期，请重新获取");
        }
        if (!sms.code.equals(str(code).trim())) {
            throw new Failure(CODE_FAIL, "验证码错误");
        }
        if (use) {
            smsCodes.remove(phone);
            tempTokens.remove(token);
        }
    }

    private static String checkPhone(String phone) throws Failure {
        phone = str(phone).trim();
        if (!phone.matches("1\\d{10}")) {
            throw new Failure(CODE_FAIL, "请输入正确的手机号");
        }
        return phone;
    }

    private static String checkPassword(String password) throws Failure {
        if (password == null || !password.matches("\\S{6,16}")) {
            throw new Failure(CODE_FAIL, "密码为6-16位字母、数字或符号");
        }
        return password;
    }

    private static String checkGender(String gender) throws Failure {
        gender = str(gender).trim();
        if (!"0".equals(gender) && !"1".equals(gender)) {
            throw new Failure(CODE_FAIL, "性别有误");
        }
        return gender;
    }

    /** yyyy-MM-dd and hour 0-23 (an empty hour counts as 0), not in the future. */
    private static Calendar checkBirth(String date, String hour) throws Failure {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(f.parse(str(date).trim()));
        } catch (ParseException e) {
            throw new Failure(CODE_FAIL, "出生日期有误");
        }
        int h = isEmpty(hour) ? 0 : (int) parseLong(hour.trim(), "出生时辰有误");
        if (h < 0 || h > 23) {
            throw new Failure(CODE_FAIL, "出生时辰有误");
        }
        c.set(Calendar.HOUR_OF_DAY, h);
        if (c.get(Calendar.YEAR) < 1900) {
            throw new Failure(CODE_FAIL, "出生日期有误");
        }
        if (c.getTimeInMillis() > System.currentTimeMillis()) {
            throw new Failure(CODE_FAIL, "出生日期不能晚于现在");
        }
        return c;
    }

    private static void setBirth(Baby b, Calendar c) {
        b.birthday = String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
        b.hour = c.get(Calendar.HOUR_OF_DAY);
        b.rigan = GanZhi.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                b.hour).toString();
    }

    private static long parseLong(String value, String msg) throws Failure {
        try {
            return Long.parseLong(str(value).trim());
        } catch (NumberFormatException e) {
            throw new Failure(CODE_FAIL, msg);
        }
    }

    private User newUser() {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        users.put(u.id, u);
        return u;
    }

    private User findByPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private void setPassword(User u, String password) {
        u.salt = newToken().substring(0, 16);
        u.passwordHash = hash(u.salt, password);
    }

    private void dropSessions(String userId) {
        for (Map<String, Session> map : java.util.Arrays.asList(accessTokens, refreshTokens)) {
            for (Iterator<Session> it = map.values().iterator(); it.hasNext(); ) {
                if (it.next().userId.equals(userId)) {
                    it.remove();
                }
            }
        }
    }

    private String storeFile(byte[] bytes) {
        String type = contentType(bytes);
        String name = "f" + (nextFileId++) + ("image/jpeg".equals(type) ? ".jpg" : ".png");
        files.put(name, new StoredFile(type == null ? "application/octet-stream" : type, bytes));
        return baseUrl + "files/" + name;
    }

    /** image/png or image/jpeg from the leading bytes; null for anything else. */
    static String contentType(byte[] b) {
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        return null;
    }

    private static String platformLabel(String type) {
        String t = type.toLowerCase();
        if (t.contains("qq")) {
            return "QQ";
        }
        if (t.contains("wechat")) {
            return "微信";
        }
        if (t.contains("weibo")) {
            return "微博";
        }
        return type;
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest((salt + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
