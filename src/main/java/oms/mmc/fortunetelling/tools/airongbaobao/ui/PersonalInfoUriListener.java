/*
 * Passes each image Uri that ImagePickHelper reports straight to the personal-info activity's
 * uploadAvatar, with no checks or changes of its own.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import android.net.Uri;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.ImagePickHelper;

/**
 * 拿到图片 Uri 后上传头像
 */
class PersonalInfoUriListener implements ImagePickHelper.UriListener {
    private final PersonalInfoActivity activity;

    PersonalInfoUriListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUriSelected(Uri uri) {
        activity.uploadAvatar(uri);
    }
}
