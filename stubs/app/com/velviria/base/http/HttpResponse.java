/* Stand-in for the maker's HTTP library (com.velviria.base.http.HttpResponse): the status code, body
 * and headers of an answer. */
package com.velviria.base.http;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HttpResponse {

    private final int code;
    private final String body;
    private final Map<String, List<String>> headers;

    public HttpResponse(int code, String body, Map<String, List<String>> headers) {
        this.code = code;
        this.body = body;
        this.headers = headers == null ? Collections.<String, List<String>>emptyMap() : headers;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public String getBody() {
        return body;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }
}
