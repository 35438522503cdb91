/*
 * Parcelable description of one HTTP request. writeToParcel and the Parcel constructor handle the
 * same fields in the same order, and each map is stored as a count followed by key and value
 * pairs.
 */
package com.velviria.push.core.util.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送的http请求：地址、请求头、参数和超时时间（毫秒，负数表示用HttpURLConnection的默认值）
 */
public class PushHttpRequest implements Parcelable {

    public static final Parcelable.Creator CREATOR = new PushHttpRequestCreator();

    public String url;
    public Map<String, String> headers = new HashMap<String, String>();
    public Map<String, String> params = new HashMap<String, String>();
    /**
     * Both timeouts start at 10000 ms, that is 10 seconds.
     */
    public int connectTimeout = 10000;
    public int readTimeout = 10000;

    public PushHttpRequest(String url) {
        this.url = url;
    }

    /**
     * The read order must match writeToParcel exactly; reordering either side shifts every later
     * field.
     */
    PushHttpRequest(Parcel source) {
        url = source.readString();
        headers = readMap(source);
        params = readMap(source);
        connectTimeout = source.readInt();
        readTimeout = source.readInt();
    }

    /**
     * 参数拼成 key=value&key=value（值按UTF-8编码）
     */
    public String getParams() {
        return PushHttpClient.buildQueryString(params);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        writeMap(dest, headers);
        writeMap(dest, params);
        dest.writeInt(connectTimeout);
        dest.writeInt(readTimeout);
    }

    private static void writeMap(Parcel dest, Map<String, String> map) {
        if (map == null) {
            // -1 marks a null map, so readMap restores null rather than an empty map; an empty map
            // writes 0.
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    private static Map<String, String> readMap(Parcel source) {
        // Example: a count of 2 is followed by four strings: key, value, key, value.
        int size = source.readInt();
        if (size < 0) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < size; i++) {
            String key = source.readString();
            // Key and value are read as a pair; a duplicate key keeps its later value.
            map.put(key, source.readString());
        }
        return map;
    }
}
