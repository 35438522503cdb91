/*
 * Plain record for one baby, passed between components as a Parcelable. The eight fields are
 * written and read as strings in one fixed order, so a new field must go into the same position on
 * both sides. Null strings pass through the Parcel unchanged.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 宝宝信息，字段与 babytable 的列一一对应（bid, name, avatar, birth, time, gender, rigan, binduserid）。
 * Parcel 的写入顺序与 BabyData(Parcel) 的读取顺序相同。
 */
public class BabyData implements Parcelable {

    /**
     * Android finds this field by name when it rebuilds a BabyData from a Parcel.
     */
    public static final Parcelable.Creator<BabyData> CREATOR = new BabyDataCreator();

    private String babyId;
    private String name;
    private String avatar;
    private String birth;
    private String time;
    private String gender;
    private String rigan;
    private String bindUserId;

    public BabyData() {
    }

    /**
     * Each read pairs with the write at the same position in writeToParcel.
     */
    public BabyData(Parcel in) {
        babyId = in.readString();
        name = in.readString();
        avatar = in.readString();
        birth = in.readString();
        time = in.readString();
        gender = in.readString();
        rigan = in.readString();
        bindUserId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(babyId);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(birth);
        dest.writeString(time);
        dest.writeString(gender);
        dest.writeString(rigan);
        dest.writeString(bindUserId);
    }

    @Override
    public int describeContents() {
        // No special objects such as file descriptors are stored, so this is 0.
        return 0;
    }

    public String getBabyId() {
        return babyId;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getRigan() {
        return rigan;
    }

    public void setRigan(String rigan) {
        this.rigan = rigan;
    }

    public String getBindUserId() {
        return bindUserId;
    }

    public void setBindUserId(String bindUserId) {
        this.bindUserId = bindUserId;
    }

    /**
     * 删除标记：宝宝绑定的用户 id。为空或 "0"（未绑定）时只删本地，否则需通知服务器。
     */
    public String getDeleteFlag() {
        // Returns the same field as getBindUserId; no separate flag is stored, so setBindUserId
        // also changes this value.
        return bindUserId;
    }

    @Override
    public String toString() {
        // Prints every field, with null ones shown as "null", for logging.
        return "BabyData{babyId=" + babyId + ", name=" + name + ", avatar=" + avatar + ", birth=" + birth
                + ", time=" + time + ", gender=" + gender + ", rigan=" + rigan + ", bindUserId=" + bindUserId + "}";
    }
}
