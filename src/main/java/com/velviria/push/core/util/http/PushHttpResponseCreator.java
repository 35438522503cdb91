package com.velviria.push.core.util.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Raw Parcelable.Creator for PushHttpResponse. createFromParcel and newArray delegate to typed
 * helpers that call the Parcel constructor and allocate a PushHttpResponse array, so the results
 * can be cast to that type.
 */
final class PushHttpResponseCreator implements Parcelable.Creator {

    public PushHttpResponse createResponse(Parcel source) {
        return new PushHttpResponse(source);
    }

    public PushHttpResponse[] newResponseArray(int size) {
        return new PushHttpResponse[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createResponse(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newResponseArray(size);
    }
}
