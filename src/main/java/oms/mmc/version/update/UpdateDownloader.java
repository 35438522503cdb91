/*
 * Runs update downloads on one shared OkHttp client. Results come back on the main thread through
 * mainHandler, which DownloadCallback posts to.
 */
package oms.mmc.version.update;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class UpdateDownloader {
    private static UpdateDownloader instance = null;
    private final OkHttpClient    client;
    Handler mainHandler;

    private UpdateDownloader() {
        client = new OkHttpClient();
        mainHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * Creates the one instance on the first call and returns it on every later call.
     */
    public static UpdateDownloader getInstance() {
        if (instance == null) {
            instance = new UpdateDownloader();
        }
        return instance;
    }


    public void download(String url, final String saveDir, final String fileName, final DownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        // enqueue returns at once; the request runs on OkHttp's own threads and ends in
        // DownloadCallback.
        call.enqueue(new DownloadCallback(this, listener, saveDir, fileName));
    }

    public interface DownloadListener {

        void onSuccess();

        void onProgress(int currentLength);

        void onFailure();
    }
}
