/*
 * Performs blocking HTTP GET and POST over HttpURLConnection and returns the outcome as a
 * PushHttpResponse instead of throwing. Each call builds the URL and applies the request's headers
 * and timeouts through applyRequest. It then sets the method and lets readResponse fill the body,
 * headers and status code; the connection is disconnected in every case. getAsync and postAsync
 * run the same calls in an AsyncTask and hand the response to an HttpCallback on the main thread.
 * buildQueryString joins a map into key=value pairs.
 */
package com.velviria.push.core.util.http;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.velviria.core.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class PushHttpClient {

    /**
     * Selects the call in HttpAsyncTask; any value other than POST is treated as GET.
     */
    private static final int GET = 1;
    private static final int POST = 2;

    /**
     * Subclasses override onResponse; the default does nothing, so a callback that overrides
     * nothing drops the response.
     */
    public static abstract class HttpCallback {
        protected void onResponse(PushHttpResponse response) {
            //复写该方法，用于处理返回信息
        }
    }

    public static PushHttpResponse get(PushHttpRequest request) {
        PushHttpResponse response = new PushHttpResponse();
        // A null request returns a fresh response without any network call, so the caller still
        // gets a non-null object.
        if (request == null) {
            return response;
        }

        HttpURLConnection connection = null;
        try {

            String url = request.url;
            String params = request.getParams();
            if (!TextUtils.isEmpty(params)) {
                // Example: url "/api" with params "a=1&b=2" gives "/api?a=1&b=2". "/api?" gives
                // the same result without a doubled "?", and "/api?x=1" gives "/api?x=1&a=1&b=2".
                if (url.endsWith("?")) {
                    url += params;
                } else if (url.contains("?")) {
                    url += "&" + params;
                } else {
                    url += "?" + params;
                }
            }
            URL requestUrl = new URL(url);
            // Set only after new URL succeeds, so a malformed URL leaves the response's url
            // untouched.
            response.url = url;
            connection = (HttpURLConnection) requestUrl.openConnection();
            applyRequest(request, connection);

            // applyRequest runs first, so headers and timeouts are on the connection before the
            // method is set and readResponse sends the request.
            connection.setRequestMethod("GET");
            readResponse(connection, response);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            Logger.error("PayHttpUtils", "没有网络", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    private static void applyRequest(PushHttpRequest request, HttpURLConnection connection) {
        if (request == null || connection == null) {
            return;
        }

        applyHeaders(request.headers, connection);

        // A negative timeout keeps the connection's own default; 0 is passed through, and
        // HttpURLConnection treats it as no timeout.
        if (request.connectTimeout >= 0) {
            connection.setConnectTimeout(request.connectTimeout);
        }
        if (request.readTimeout >= 0) {
            connection.setReadTimeout(request.readTimeout);
        }
    }

    public static void applyHeaders(Map<String, String> headers, HttpURLConnection conection) {
        if (headers != null && headers.size() > 0 && conection != null) {
            Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();

                // Entries with a null or empty key are skipped; values are passed as given.
                if (!TextUtils.isEmpty(entry.getKey())) {
                    conection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    private static void readResponse(HttpURLConnection connection, PushHttpResponse response) {
        if (response == null || connection == null) {
            return;
        }

        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            StringBuilder builder = new StringBuilder();

            //如果http返回的头里面有Content-Encoding的gzip的话直接用GZIPInputStream转
            inputStream = connection.getInputStream();
            String encode = connection.getHeaderField("Content-Encoding");
            // Any Content-Encoding containing "gzip", such as "gzip" or "x-gzip", is unwrapped
            // with GZIPInputStream.
            if (!TextUtils.isEmpty(encode) && encode.contains("gzip")) {
                reader = new BufferedReader(
                        new InputStreamReader(new GZIPInputStream(inputStream)));
            } else {
                reader = new BufferedReader(new InputStreamReader(inputStream));
            }

            String line = null;
            // readLine drops line breaks, so a body of "a\nb" is stored as "ab".
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            response.body = builder.toString();
            response.headers = connection.getHeaderFields();
            response.code = connection.getResponseCode();
        } catch (IOException e) {
            //ignore
            response.body = "";
            // Any IOException here, including the one getInputStream raises for a status of 400 or
            // above, gives body "" and code -1; the real status and headers are not recorded.
            response.code = -1;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    //ignore
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    //ignore
                }
            }
        }
    }

    private static class HttpAsyncTask extends AsyncTask<PushHttpRequest, Integer, PushHttpResponse> {
        private int method;
        private HttpCallback callback;

        public HttpAsyncTask(int method, HttpCallback callback) {
            this.method = method;
            this.callback = callback;
        }

        @Override
        protected PushHttpResponse doInBackground(PushHttpRequest... params) {
            // Stays null when execute got no requests, and the callback then receives null.
            PushHttpResponse response = null;

            if (params != null && params.length > 0) {
                if (method == POST) {
                    response = post(params[0]);
                } else {
                    response = PushHttpClient.get(params[0]);
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(PushHttpResponse response) {
            deliverResponse(response);
        }

        protected void deliverResponse(PushHttpResponse response) {
            if (this.callback != null) {
                callback.onResponse(response);
            }
        }
    }

    /**
     * A null request still reaches get as one array element, so the callback gets an empty
     * response rather than null.
     */
    public static void getAsync(PushHttpRequest request, HttpCallback callback) {
        HttpAsyncTask task = new HttpAsyncTask(GET, callback);
        task.execute(request);
    }

    public static PushHttpResponse post(PushHttpRequest request) {
        PushHttpResponse response = new PushHttpResponse();
        if (request == null) {
            return response;
        }

        HttpURLConnection connection = null;
        try {

            // Unlike get, parameters are not added to the URL; they go in the request body.
            String url = request.url;

            URL requestUrl = new URL(url);
            response.url = url;
            connection = (HttpURLConnection) requestUrl.openConnection();
            applyRequest(request, connection);

            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            String params = request.getParams();
            //连接成功之后，把参数加到后面
            if (!TextUtils.isEmpty(params)) {
                // getBytes uses the platform default charset, and no Content-Type is set here, so
                // any Content-Type has to come from request.headers.
                connection.getOutputStream().write(params.getBytes());
            }

            readResponse(connection, response);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            Logger.error("PayHttpUtils", "没有网络", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    public static void postAsync(PushHttpRequest request, HttpCallback callback) {
        HttpAsyncTask task = new HttpAsyncTask(POST, callback);
        task.execute(request);
    }

    /**
     * Keys are appended as they are and values are URL-encoded as UTF-8, in the map's iteration
     * order: {q: "a b", n: "1"} in that order gives "q=a+b&n=1", and an empty or null map gives
     * "".
     */
    public static String buildQueryString(Map<String,String> stringMap) {
        StringBuilder builder = new StringBuilder("");
        if (stringMap != null && stringMap.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = stringMap.entrySet().iterator();
            try {
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    builder.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    if (iterator.hasNext()) {
                        builder.append("&");
                    }
                }
            } catch (Exception e) {
                // An encoding failure, including a null value, stops the loop and returns the
                // pairs built so far.
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

}
