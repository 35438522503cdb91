/* Stand-in for the maker's HTTP library (com.velviria.base.http.RequestCallback): the untyped form of
 * HttpCallback; onSuccess gets the body string. */
package com.velviria.base.http;

import com.velviria.base.http.error.HttpError;

public interface RequestCallback {

    void onSuccess(Object result);

    void onError(HttpError error);

    void onResponse(HttpResponse response);

    void onFinish();
}
