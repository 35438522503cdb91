/*
 * Carries a page URL, an optional title and the gm flag between components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order: url, title, then gm as
 * one byte.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 打开网页所需的参数，作为 Parcelable extra "webintent" 传给 ArWebActivity
 */
public class ArWebParams implements Parcelable {
    /** 网页地址 */
    private String url;
    /** 页面标题 */
    private String title;
    /** GM 版标记：写入 UserAgent；SSL 出错时询问是否继续，否则直接取消 */
    private boolean gm;

    public ArWebParams(String url) {
        // The single-argument form leaves title null and gm false.
        this(url, null, false);
    }

    public ArWebParams(String url, String title, boolean gm) {
        this.url = url;
        this.title = title;
        this.gm = gm;
    }

    protected ArWebParams(Parcel in) {
        url = in.readString();
        title = in.readString();
        // Any nonzero byte reads back as true, and writeToParcel writes only 1 or 0.
        gm = in.readByte() != 0;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isGm() {
        return gm;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeByte((byte) (gm ? 1 : 0));
    }

    /**
     * Required by the Parcelable contract; the system uses it to rebuild instances when the extra
     * is read back.
     */
    public static final Creator<ArWebParams> CREATOR = new Creator<ArWebParams>() {
        @Override
        public ArWebParams createFromParcel(Parcel in) {
            return new ArWebParams(in);
        }

        @Override
        public ArWebParams[] newArray(int size) {
            return new ArWebParams[size];
        }
    };
}
