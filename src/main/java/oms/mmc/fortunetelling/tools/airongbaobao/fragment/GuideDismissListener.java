/*
 * Dismisses the home screen's guide on click: it removes the highlight overlay and the guide view
 * from its container, notifies the host's change listener if one is set, and saves that the guide
 * has been shown.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import android.view.View;
import android.view.ViewGroup;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.AppPrefs;
import oms.mmc.lib_highlight.HighLightView;

class GuideDismissListener implements View.OnClickListener {
    final HomeFragment host;
    final HighLightView highLightView;
    final ViewGroup parentView;
    final View guideView;

    GuideDismissListener(HomeFragment fragment, HighLightView highLightView, ViewGroup container, View guideView) {
        this.host = fragment;
        this.highLightView = highLightView;
        this.parentView = container;
        this.guideView = guideView;
    }

    @Override
    public void onClick(View v) {
        highLightView.remove();
        parentView.removeView(guideView);
        // The listener is optional; when it is null only the notification is skipped, not the
        // removal or the saved flag.
        if (host.listener != null) {
            host.listener.onChanged();
        }
        AppPrefs.setGuideShown(host.activity.getApplicationContext(), true);
    }
}
