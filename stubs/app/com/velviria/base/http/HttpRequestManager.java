/* Stand-in for the maker's HTTP library (com.velviria.base.http.HttpRequestManager): runs requests
 * with OkHttp on a background thread, retrying after IO errors, and reports the result on the main
 * thread; requestSync runs one on the calling thread. */
package com.velviria.base.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velviria.base.http.error.HttpError;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpRequestManager {

    private static HttpRequestManager instance;

    private final OkHttpClient client;
    private final ExecutorService executor;
    private final Handler mainHandler;

    private HttpRequestManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // 后台线程设为守护线程，不阻止进程退出
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "HttpRequestManager");
                thread.setDaemon(true);
                return thread;
            }
        });
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized HttpRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpRequestManager();
        }
        return instance;
    }

    /**
     * 异步请求：2xx 时 onSuccess 收到回答的文字（按 T 传出），否则 onError。
     */
    public <T> void request(final HttpRequest request, final HttpCallback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = null;
                HttpError error = null;
                try {
                    response = execute(request);
                    if (!response.isSuccessful()) {
                        error = new HttpError("HTTP " + response.getCode());
                    }
                } catch (IOException e) {
                    error = new HttpError(e.getMessage() != null ? e.getMessage() : e.toString());
                } catch (RuntimeException e) {
                    // 例如 url 不合法
                    error = new HttpError(e.getMessage() != null ? e.getMessage() : e.toString());
                }
                final HttpResponse finalResponse = response;
                final HttpError finalError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (finalResponse != null) {
                            callback.onResponse(finalResponse);
                        }
                        if (finalError == null) {
                            callback.onSuccess((T) finalResponse.getBody());
                        } else {
                            callback.onError(finalError);
                        }
                        callback.onFinish();
                    }
                });
            }
        });
    }

    public void request(HttpRequest request, final RequestCallback callback) {
        request(request, new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(HttpError error) {
                callback.onError(error);
            }

            @Override
            public void onResponse(HttpResponse response) {
                callback.onResponse(response);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * 在当前线程请求，返回 2xx 回答的文字；其它状态码或 IO 错误抛 IOException。
     */
    public String requestSync(HttpRequest request) throws IOException {
        HttpResponse response = execute(request);
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.getCode());
        }
        return response.getBody();
    }

    /** 发出请求，IO 错误后最多重试 retryCount 次 */
    private HttpResponse execute(HttpRequest request) throws IOException {
        Request okRequest = buildRequest(request);
        IOException last = null;
        int attempts = Math.max(0, request.getRetryCount()) + 1;
        for (int i = 0; i < attempts; i++) {
            try {
                Response response = client.newCall(okRequest).execute();
                try {
                    ResponseBody body = response.body();
                    String text = body != null ? body.string() : "";
                    return new HttpResponse(response.code(), text, response.headers().toMultimap());
                } finally {
                    response.close();
                }
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }

    private Request buildRequest(HttpRequest request) {
        Request.Builder builder = new Request.Builder();
        if (request.getMethod() == HttpRequest.POST) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] param : request.getParams()) {
                form.add(param[0], param[1]);
            }
            builder.url(request.getUrl()).post(form.build());
        } else {
            HttpUrl url = HttpUrl.get(request.getUrl());
            HttpUrl.Builder urlBuilder = url.newBuilder();
            for (String[] param : request.getParams()) {
                urlBuilder.addQueryParameter(param[0], param[1]);
            }
            builder.url(urlBuilder.build()).get();
        }
        return builder.build();
    }
}
