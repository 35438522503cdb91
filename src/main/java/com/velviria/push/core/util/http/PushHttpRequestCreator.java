package com.velviria.push.core.util.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw Parcelable.Creator for PushHttpRequest. createFromParcel and newArray delegate to typed
 * helpers that call the Parcel constructor and allocate a PushHttpRequest array, so the results
 * can be cast to that type.
 */
final class PushHttpRequestCreator implements Parcelable.Creator {

    public PushHttpRequest createRequest(Parcel source) {
        return new PushHttpRequest(source);
    }

    public PushHttpRequest[] newRequestArray(int size) {
        return new PushHttpRequest[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createRequest(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newRequestArray(size);
    }
}
