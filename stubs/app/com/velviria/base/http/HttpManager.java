/* Stand-in for the maker's HTTP library (com.velviria.base.http.HttpManager): the library's entry
 * object the Application keeps; requests go through HttpRequestManager. */
package com.velviria.base.http;

import android.content.Context;

public class HttpManager {

    private static HttpManager instance;

    private HttpManager() {
    }

    public static synchronized HttpManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }
}
