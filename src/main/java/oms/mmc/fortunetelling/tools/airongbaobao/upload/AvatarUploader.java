/*
 * Sends avatar images as a multipart POST through one shared OkHttpClient. uploadAvatars builds
 * the request on the caller's thread, then hands an UploadTask to a fixed pool of five threads, so
 * at most five uploads run at once and the rest queue. UploadTask posts the outcome to
 * UploadHandler, which calls the listener. The handler is built with Handler's no-argument
 * constructor, so it binds to the Looper of the thread that first calls getInstance, and that
 * thread must have one, such as the main thread.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.upload;

import android.os.Handler;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.ArbbApi;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.ArLoginHttpListener;
import oms.mmc.fortunetelling.tools.airongbaobao.keys.DataKeys;

/**
 * <p/>
 * 1、管理上传请求的创建。<br/>
 * 2、管理线程池<br/>
 *
 */
public class AvatarUploader {
    static final int MSG_FAILURE = 0;
    static final int MSG_SUCCESS = 1;
    private final int THREAD_POOL_SIZE = 5;
    private static AvatarUploader instance;
    private ExecutorService executor;
    OkHttpClient httpClient;
    Handler handler;
    private MediaType mediaType;

    private AvatarUploader() {
        mediaType = MediaType.parse("image/png");
        if (executor == null) {
            executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
        }
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        if (handler == null) {
            handler = new UploadHandler(this);
        }

    }

    public static AvatarUploader getInstance() {
        if (instance == null) {
            synchronized (AvatarUploader.class) {
                instance = new AvatarUploader();
            }
        }
        return instance;
    }


    /**
     * 提交给线程池，由线程池去处理
     */
    public void uploadAvatars(List<String> images, ArLoginHttpListener arHttpListener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Each path becomes its own part under the same "avatar" field name, keeping the list's
        // order.
        for (int i = 0; i < images.size(); i++) {
            File imageTemp = new File(images.get(i));
            if (imageTemp != null) {
                builder.addFormDataPart("avatar", imageTemp.getName(), RequestBody.create(mediaType, imageTemp));
            }
        }
        // The token is added after the images, so it is the last form field.
        builder.addFormDataPart("access_token", BabyDataManager.encodeToken(DataKeys.getUserKey(5)));
        MultipartBody requestBody = builder.build();
        Request request = new Request.Builder().url(ArbbApi.getSetting("UPLOAD_URL")).post(requestBody).build();
        executor.execute(new UploadTask(this, request, arHttpListener));
    }

}
