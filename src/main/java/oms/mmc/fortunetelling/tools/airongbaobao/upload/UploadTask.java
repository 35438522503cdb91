/*
 * Runs one prepared upload request on a pool thread and reports the result through the owner's
 * handler. This moves the listener callback off the pool thread and onto the handler's thread.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.upload;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

import oms.mmc.util.ArbbLog;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.ArLoginHttpListener;

class UploadTask implements Runnable {
    final AvatarUploader owner;
    final Request request;
    final ArLoginHttpListener listener;

    UploadTask(AvatarUploader owner, Request request, ArLoginHttpListener listener) {
        this.owner = owner;
        this.request = request;
        this.listener = listener;
    }

    /**
     * With a non-null listener, posts one message: MSG_SUCCESS with the body, or MSG_FAILURE for a
     * non-success status, an empty body or an IOException.
     */
    @Override
    public void run() {
        // One Message per run. It is sent at most once, and never when the listener is null.
        Message msg = Message.obtain();
        Response response;
        try {
            response = owner.httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                // Reads the whole response body as a string before checking that it is non-empty.
                String result = response.body().string();
                if (!TextUtils.isEmpty(result)) {
                    if (listener != null) {
                        msg.what = AvatarUploader.MSG_SUCCESS;
                        // The listener travels in obj because the handler is shared by every
                        // upload and holds no listener itself.
                        msg.obj = listener;
                        Bundle data = new Bundle();
                        data.putString("data", result);
                        msg.setData(data);
                        owner.handler.sendMessage(msg);
                    }
                } else {
                    if (ArbbLog.debug) {
                        ArbbLog.e("arbb", "数据返回为NULL: result ");
                    }
                    if (listener != null) {
                        msg.what = AvatarUploader.MSG_FAILURE;
                        msg.obj = listener;
                        owner.handler.sendMessage(msg);
                    }
                }
            } else {
                // The response is closed here because this branch never reads its body.
                response.close();
                if (listener != null) {
                    msg.what = AvatarUploader.MSG_FAILURE;
                    msg.obj = listener;
                    owner.handler.sendMessage(msg);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (ArbbLog.debug) {
                ArbbLog.e("arbb", "图片上传异常： executorService.submit()");
            }
            if (listener != null) {
                msg.what = AvatarUploader.MSG_FAILURE;
                msg.obj = listener;
                owner.handler.sendMessage(msg);
            }
        }
    }

}
