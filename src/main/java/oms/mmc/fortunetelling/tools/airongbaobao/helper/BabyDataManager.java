/*
 * Central store for user and baby data, kept in three places. BabyDatabase holds the baby rows;
 * arbb_user_data holds the user fields named by the DataKeys user keys plus any entries the web
 * page writes through setItem; arbb_baby_data holds only the current baby id. save and
 * getStoredValue translate a baby key into one BabyData field, saveUserInfo writes all user fields
 * in one commit, and loadBoundBabies fetches the account's babies after login, merges them into
 * the database and picks a current baby. Preference writes here use commit, so they are on disk
 * when the call returns.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oms.mmc.fortunetelling.tools.airongbaobao.ArbbApplication;
import oms.mmc.fortunetelling.tools.airongbaobao.database.BabyData;
import oms.mmc.fortunetelling.tools.airongbaobao.database.BabyDatabase;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.ArLoginHttpListener;
import oms.mmc.fortunetelling.tools.airongbaobao.keys.DataKeys;
import oms.mmc.util.ArbbLog;

/**
 * 用户与宝宝数据：宝宝存在 BabyDatabase，用户信息（DataKeys.userKeys）和网页的 MMClientData
 * 存在 SharedPreferences，当前宝宝 id 单独保存，退出登录时不清除。
 */
public class BabyDataManager {

    private static final String USER_PREFS = "arbb_user_data";
    private static final String BABY_PREFS = "arbb_baby_data";
    /**
     * Because it sits in a separate file, this id survives clearData, which empties only the user
     * file.
     */
    private static final String KEY_CURRENT_BABY = "current_baby_id";

    private BabyDataManager() {
    }

    private static Context getContext() {
        return ArbbApplication.getInstance();
    }

    private static SharedPreferences userPrefs() {
        return getContext().getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
    }

    private static SharedPreferences babyPrefs() {
        return getContext().getSharedPreferences(BABY_PREFS, Context.MODE_PRIVATE);
    }

    // ---------------- 当前宝宝 ----------------

    public static String getCurrentBabyId() {
        return babyPrefs().getString(KEY_CURRENT_BABY, "");
    }

    public static void setCurrentBabyId(String babyId) {
        // commit writes synchronously, so the id is on disk before the caller goes on. A null
        // babyId removes the entry, and later reads then give "".
        babyPrefs().edit().putString(KEY_CURRENT_BABY, babyId).commit();
    }

    /**
     * 清除当前宝宝的选择（宝宝本身仍在数据库里）
     */
    public static boolean deleteCurrentBaby() {
        return babyPrefs().edit().remove(KEY_CURRENT_BABY).commit();
    }

    // ---------------- 宝宝数据库 ----------------

    /**
     * 找不到时返回空的 BabyData，不返回 null
     */
    public static BabyData getBaby(String babyId) {
        BabyData baby = BabyDatabase.getInstance().queryBaby(babyId);
        // Callers can read fields without a null check; an unknown id yields a freshly constructed
        // BabyData.
        return baby == null ? new BabyData() : baby;
    }

    public static List<BabyData> getAllBabies() {
        return BabyDatabase.getInstance().queryAllBabies();
    }

    public static long insertBaby(BabyData baby) {
        return BabyDatabase.getInstance().insertBaby(baby);
    }

    public static int updateBaby(BabyData baby) {
        return BabyDatabase.getInstance().updateBaby(baby);
    }

    public static int deleteBaby(BabyData baby) {
        return BabyDatabase.getInstance().deleteBabyData(baby);
    }

    /**
     * 修改某个宝宝的一项信息，key 为 DataKeys.babyKeys 中的一项；空值不会写入
     */
    public static void save(String babyId, String key, String value) {
        if (TextUtils.isEmpty(babyId)) {
            return;
        }
        // The object passed to updateBaby carries only the id and the one field named by key.
        BabyData baby = new BabyData();
        baby.setBabyId(babyId);
        // Baby key 0 (the id) and any unknown key cannot be set, so the call writes nothing.
        if (!setBabyField(baby, key, value)) {
            return;
        }
        BabyDatabase.getInstance().updateBaby(baby);
    }

    /**
     * 读取某个宝宝的一项信息，key 为 DataKeys.babyKeys 中的一项；没有时返回 ""
     */
    public static String getStoredValue(String babyId, String key) {
        BabyData baby = BabyDatabase.getInstance().queryBaby(babyId);
        if (baby == null) {
            return "";
        }
        // Keys 0 through 7 map to fields. An unknown key gives null, which becomes "" just like a
        // missing baby.
        String value = getBabyField(baby, key);
        return value == null ? "" : value;
    }

    private static boolean setBabyField(BabyData baby, String key, String value) {
        // Indexes 1 to 7 map to name, birth, time, gender, rigan, bind user id and avatar; the
        // return value tells save whether any field was set.
        if (DataKeys.getBabyKey(1).equals(key)) {
            baby.setName(value);
        } else if (DataKeys.getBabyKey(2).equals(key)) {
            baby.setBirth(value);
        } else if (DataKeys.getBabyKey(3).equals(key)) {
            baby.setTime(value);
        } else if (DataKeys.getBabyKey(4).equals(key)) {
            baby.setGender(value);
        } else if (DataKeys.getBabyKey(5).equals(key)) {
            baby.setRigan(value);
        } else if (DataKeys.getBabyKey(6).equals(key)) {
            baby.setBindUserId(value);
        } else if (DataKeys.getBabyKey(7).equals(key)) {
            baby.setAvatar(value);
        } else {
            return false;
        }
        return true;
    }

    private static String getBabyField(BabyData baby, String key) {
        if (DataKeys.getBabyKey(0).equals(key)) {
            return baby.getBabyId();
        } else if (DataKeys.getBabyKey(1).equals(key)) {
            return baby.getName();
        } else if (DataKeys.getBabyKey(2).equals(key)) {
            return baby.getBirth();
        } else if (DataKeys.getBabyKey(3).equals(key)) {
            return baby.getTime();
        } else if (DataKeys.getBabyKey(4).equals(key)) {
            return baby.getGender();
        } else if (DataKeys.getBabyKey(5).equals(key)) {
            return baby.getRigan();
        } else if (DataKeys.getBabyKey(6).equals(key)) {
            return baby.getBindUserId();
        } else if (DataKeys.getBabyKey(7).equals(key)) {
            return baby.getAvatar();
        }
        return null;
    }

    // ---------------- 用户信息 ----------------

    /**
     * 没有保存过时返回 ""
     */
    public static String getValue(String key) {
        // Reads the same file that setItem writes, so a page can also read and overwrite user
        // fields by their key names.
        return userPrefs().getString(key, "");
    }

    public static void save(String key, String value) {
        userPrefs().edit().putString(key, value).commit();
    }

    /**
     * 参数顺序与 DataKeys.userKeys 相同；同时记下凭证的保存时间
     */
    public static void saveUserInfo(String userId, String nickname, String avatar, String area,
                                    String address, String accessToken, String refreshToken,
                                    String expireIn, String gender, String birthday,
                                    String isThirdLogin) {
        // Position i is stored under user key i. E.g. accessToken is index 5 and refreshToken
        // index 6, the values ArbbApi reads for its requests. Null values are stored as "".
        String[] values = {userId, nickname, avatar, area, address, accessToken, refreshToken,
                expireIn, gender, birthday, isThirdLogin};
        SharedPreferences.Editor editor = userPrefs().edit();
        for (int i = 0; i < values.length; i++) {
            editor.putString(DataKeys.getUserKey(i), values[i] == null ? "" : values[i]);
        }
        // One commit writes all eleven fields together, and then the save time is recorded in
        // AppPrefs in seconds.
        editor.commit();
        AppPrefs.saveExpireTime(getContext());
    }

    /**
     * 退出登录：清除用户信息和网页保存的数据
     */
    public static void clearData() {
        // Clears everything in the user file, including entries from setItem, which makes
        // isLoggedIn false. Babies in the database and the current baby id remain.
        userPrefs().edit().clear().commit();
    }

    /**
     * 取出 key 对应的值并做 URL 编码，用于表单提交
     */
    public static String encodeToken(String key) {
        String value = getValue(key);
        try {
            // UTF-8 is required on every Java platform, so the catch that returns the raw value is
            // not expected to run; e.g. "a b+c" encodes to "a+b%2Bc".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 登录后从服务器取回该账号绑定的宝宝，存入数据库，没有当前宝宝时选第一个，然后通知首页刷新
     */
    public static void loadBoundBabies(Context context) {
        // The request is asynchronous, so this returns before any baby is stored. The listener
        // keeps only the application context.
        ArbbApi.getInstance().getUserBabies(new BoundBabiesListener(context.getApplicationContext()));
    }

    static class BoundBabiesListener extends ArLoginHttpListener<String> {
        private final Context context;

        BoundBabiesListener(Context context) {
            this.context = context;
        }

        @Override
        public void onSuccess(String code, JSONObject data, String msg) {
            super.onSuccess(code, data, msg);
            // Only code "1" with a data object is handled; any other reply leaves the database and
            // current baby untouched.
            if (!"1".equals(code) || data == null) {
                return;
            }
            JSONArray list = data.optJSONArray("babies");
            if (list == null || list.length() == 0) {
                return;
            }
            String userId = getValue(DataKeys.getUserKey(0));
            String firstId = null;
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                // Entries that are not objects or that lack babyId are skipped and do not count
                // toward firstId.
                if (item == null || TextUtils.isEmpty(item.optString("babyId"))) {
                    continue;
                }
                BabyData baby = new BabyData();
                baby.setBabyId(item.optString("babyId"));
                baby.setName(item.optString("name"));
                baby.setGender(item.optString("sex"));
                baby.setBirth(item.optString("birthday"));
                baby.setTime(item.optString("time"));
                baby.setRigan(item.optString("rigan"));
                baby.setAvatar(item.optString("avator"));
                String bindId = item.optString("bind_userid");
                // A baby without bind_userid is recorded as bound to the signed-in user's id (user
                // key 0).
                baby.setBindUserId(TextUtils.isEmpty(bindId) ? userId : bindId);
                // 已有同 id 的宝宝时更新，否则新增
                BabyData stored = BabyDatabase.getInstance().queryBaby(baby.getBabyId());
                // A row returned with an empty id counts as absent, so the baby is inserted.
                if (stored != null && !TextUtils.isEmpty(stored.getBabyId())) {
                    updateBaby(baby);
                } else {
                    insertBaby(baby);
                }
                // firstId is the first valid entry in server order, e.g. for [no id, A, B] it
                // becomes A.
                if (firstId == null) {
                    firstId = baby.getBabyId();
                }
            }
            if (firstId == null) {
                return;
            }
            String currentId = getCurrentBabyId();
            BabyData current = BabyDatabase.getInstance().queryBaby(currentId);
            // The current selection is kept while it still exists in the database; an empty or
            // stale id is replaced by firstId.
            if (current == null || TextUtils.isEmpty(current.getBabyId())) {
                setCurrentBabyId(firstId);
            }
            if (ArbbLog.debug) {
                ArbbLog.d("arbb", "登录后加载的宝宝数：" + list.length());
            }
            // The flag and the broadcast both signal the home screen to reload; setPackage limits
            // the broadcast to this app's receivers.
            AppPrefs.setRefreshHome(context, true);
            Intent intent = new Intent("oms.mmc.arbb.broadcast.hacc.refresh");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    // ---------------- 网页数据 MMClientData ----------------

    /**
     * data 为 JSON 对象：{"key":..,"value":..} 保存一项，其他形式的对象逐项保存。
     * 与用户信息在同一处保存，网页可以用 getItem 读取登录用户的信息。
     */
    public static boolean setItem(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(data);
            SharedPreferences.Editor editor = userPrefs().edit();
            // With a "key" member, only key and value are stored, e.g. {"key":"k","value":"v"}
            // stores k = "v" and ignores other members. An empty key returns false with nothing
            // written.
            if (json.has("key")) {
                String key = json.optString("key");
                if (TextUtils.isEmpty(key)) {
                    return false;
                }
                editor.putString(key, json.optString("value"));
            } else {
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString stores every value as text, e.g. {"a":1,"b":true} stores "1" and
                    // "true".
                    editor.putString(key, json.optString(key));
                }
            }
            // Returns commit's result, so true means the entries reached disk; malformed JSON
            // returns false.
            return editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 没有时返回 ""
     */
    public static String getItem(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // Reading through getAll turns any stored type into text; a missing key gives "".
        Object value = userPrefs().getAll().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * 所有保存的数据，JSON 对象字符串
     */
    public static String getAll() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, ?> entry : userPrefs().getAll().entrySet()) {
            try {
                // Every entry in the user file is included: user fields and tokens as well as page
                // items.
                json.put(entry.getKey(), String.valueOf(entry.getValue()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    public static boolean deleteItem(String key) {
        // Returns false without writing when the key is empty or absent, so true means an existing
        // entry was removed and committed.
        if (TextUtils.isEmpty(key) || !userPrefs().contains(key)) {
            return false;
        }
        return userPrefs().edit().remove(key).commit();
    }
}
