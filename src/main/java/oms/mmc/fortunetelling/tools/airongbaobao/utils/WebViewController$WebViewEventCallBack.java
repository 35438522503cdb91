package oms.mmc.fortunetelling.tools.airongbaobao.utils;

import android.content.Intent;

/**
 * startActivityForResult的回调
 */
public interface WebViewController$WebViewEventCallBack {
    /**
     * The host must pass the matching result back to WebViewController.onActivityResult.
     */
    void startActivityForResult(Intent intent, int request);
}
