/*
 * Passes the image URI chosen through ImagePickHelper to the info screen's saveAvatar.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import android.net.Uri;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.ImagePickHelper;

class ImageUriListener implements ImagePickHelper.UriListener {
    final BbInfoActivtiy activity;

    ImageUriListener(BbInfoActivtiy activity) {
        this.activity = activity;
    }

    @Override
    public void onUriSelected(Uri uri) {
        activity.saveAvatar(uri);
    }
}
