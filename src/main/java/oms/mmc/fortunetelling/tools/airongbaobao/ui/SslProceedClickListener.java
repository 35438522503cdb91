/*
 * Dialog button handler that calls proceed on the pending SslErrorHandler, so the web view keeps
 * loading the page despite the reported SSL error. The stored activity is not used.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslProceedClickListener implements DialogInterface.OnClickListener {
    final ArWebActivity activity;
    final SslErrorHandler handler;

    SslProceedClickListener(ArWebActivity activity, SslErrorHandler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.proceed();
    }
}
