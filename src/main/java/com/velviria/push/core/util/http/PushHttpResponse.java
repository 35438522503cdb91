/*
 * Parcelable result of one HTTP request; the Parcel constructor reads url, body, headers and code
 * in the same order writeToParcel writes them.
 */
package com.velviria.push.core.util.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推送的http返回：最终地址、内容、响应头和状态码
 */
public class PushHttpResponse implements Parcelable {

    public static final Parcelable.Creator CREATOR = new PushHttpResponseCreator();

    public String url;
    public String body;
    public Map<String, List<String>> headers;
    public int code;

    public PushHttpResponse() {
    }

    PushHttpResponse(Parcel source) {
        url = source.readString();
        body = source.readString();
        // A count of -1 means the headers were null, and they stay null here.
        int size = source.readInt();
        if (size >= 0) {
            headers = new HashMap<String, List<String>>();
            for (int i = 0; i < size; i++) {
                String key = source.readString();
                List<String> values = new ArrayList<String>();
                // Each header's values are read into a new list, so every key gets its own list.
                source.readStringList(values);
                headers.put(key, values);
            }
        }
        code = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(body);
        if (headers == null) {
            // Writing -1 for null keeps a null map apart from an empty one, which writes 0.
            dest.writeInt(-1);
        } else {
            dest.writeInt(headers.size());
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeStringList(entry.getValue());
            }
        }
        // The status code is written last, matching the last read in the constructor.
        dest.writeInt(code);
    }
}
