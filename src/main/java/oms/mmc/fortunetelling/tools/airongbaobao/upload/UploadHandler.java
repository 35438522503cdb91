/*
 * Delivers upload results on the thread whose Looper it was bound to, turning each message
 * UploadTask posts into one listener callback.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.upload;

import android.os.Handler;
import android.os.Message;

import com.velviria.base.http.error.HttpError;

import oms.mmc.fortunetelling.tools.airongbaobao.iml.ArLoginHttpListener;

/**
 * MSG_FAILURE calls onError and MSG_SUCCESS calls onSuccessData with the body stored under
 * "data", matching the codes UploadTask posts.
 */
class UploadHandler extends Handler {
    final AvatarUploader owner;

    UploadHandler(AvatarUploader owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // msg.obj must be the listener. UploadTask always sets it before sending. A failure
        // callback gets a bare HttpError with no status or body attached.
        ArLoginHttpListener httpListener = (ArLoginHttpListener) msg.obj;
        switch (msg.what) {
            case AvatarUploader.MSG_FAILURE:
                httpListener.onError(new HttpError());
                break;
            case AvatarUploader.MSG_SUCCESS:
                httpListener.onSuccessData(msg.getData().getString("data"));
                break;
            default:
                break;
        }
    }
}
