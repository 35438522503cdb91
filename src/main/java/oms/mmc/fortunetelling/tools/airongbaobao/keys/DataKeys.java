/*
 * Holds the string keys under which user and baby fields are read and stored, plus the organIcons
 * drawable table, with getters that take an index.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.keys;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

public class DataKeys {

    /**
     * Index 0 gives "user_id", the key the dialogs use to read the current user id; an index
     * outside 0 to 10 throws ArrayIndexOutOfBoundsException.
     */
    public static String getUserKey(int i) {
        return userKeys[i];
    }

    public static String getBabyKey(int i) {
        return babyKeys[i];
    }

    public static final String[] userKeys = {"user_id", "nickname", "avator", "area", "address", "accessToken",
            "refreshToken", "expire_in", "gender", "birthday", "isthirdlogin"};

    public static final String[] babyKeys = {"baby_id", "baby_name", "baby_birth", "baby_time", "baby_gender",
            "baby_rigan", "bind_userid", "baby_avatar"};

    /**
     * Twenty-two drawables, so valid indices run from 0 to 21.
     */
    public static final int organIcons[] = {R.drawable.arbb_organ0,
            R.drawable.arbb_organ1, R.drawable.arbb_organ2, R.drawable.arbb_organ3,
            R.drawable.arbb_organ4, R.drawable.arbb_organ5, R.drawable.arbb_organ6,
            R.drawable.arbb_organ7, R.drawable.arbb_organ8, R.drawable.arbb_organ9,
            R.drawable.arbb_organ10, R.drawable.arbb_organ11, R.drawable.arbb_organ12,
            R.drawable.arbb_organ13, R.drawable.arbb_organ14, R.drawable.arbb_organ15,
            R.drawable.arbb_organ16, R.drawable.arbb_organ17, R.drawable.arbb_organ18,
            R.drawable.arbb_organ19, R.drawable.arbb_organ20, R.drawable.arbb_organ21};

}
