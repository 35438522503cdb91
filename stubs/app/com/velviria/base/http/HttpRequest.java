/* Stand-in for the maker's HTTP library (com.velviria.base.http.HttpRequest): url, method, form
 * parameters and retry count of one request, made with HttpRequest.Builder. */
package com.velviria.base.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HttpRequest {

    public static final int GET = 0;
    public static final int POST = 1;

    private final String url;
    private final int method;
    private final int retryCount;
    private final List<String[]> params;

    private HttpRequest(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.retryCount = builder.retryCount;
        this.params = Collections.unmodifiableList(new ArrayList<String[]>(builder.params));
    }

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    /** 出现 IO 错误后最多再试几次 */
    public int getRetryCount() {
        return retryCount;
    }

    /** 表单参数，每项是 {名字, 值}，按加入的顺序 */
    public List<String[]> getParams() {
        return params;
    }

    public static class Builder {
        private final String url;
        private int method = GET;
        private int retryCount;
        private final List<String[]> params = new ArrayList<String[]>();

        public Builder(String url) {
            this.url = url;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        /** GET 或 POST */
        public Builder setMethod(int method) {
            this.method = method;
            return this;
        }

        /** GET 时加在查询串里，POST 时放进表单 */
        public Builder addParam(String name, String value) {
            params.add(new String[]{name, value == null ? "" : value});
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
