/* Stand-in for the maker's HTTP library (com.velviria.base.http.HttpCallback): results of an
 * asynchronous request, delivered on the main thread in the order onResponse, onSuccess or onError,
 * onFinish. */
package com.velviria.base.http;

import com.velviria.base.http.error.HttpError;

public interface HttpCallback<T> {

    void onSuccess(T result);

    void onError(HttpError error);

    void onResponse(HttpResponse response);

    void onFinish();
}
