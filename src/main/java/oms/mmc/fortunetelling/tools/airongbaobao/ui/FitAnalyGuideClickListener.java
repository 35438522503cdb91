/*
 * Dismisses the fit-analysis highlight guide on click. The highlight is removed, the guide view is
 * detached from its root layout, and a shared preference flag records that this guide has been
 * shown.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import android.view.View;
import android.view.ViewGroup;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.AppPrefs;
import oms.mmc.lib_highlight.HighLightView;

/**
 * 关闭高亮引导并记录已显示
 */
class FitAnalyGuideClickListener implements View.OnClickListener {
    private final FitAnalyActivity activity;

    private final HighLightView highLightView;

    private final ViewGroup rootLayout;

    private final View guideView;

    FitAnalyGuideClickListener(FitAnalyActivity activity,
                               HighLightView highLightView, ViewGroup rootLayout,
                               View guideView) {
        this.activity = activity;
        this.highLightView = highLightView;
        this.rootLayout = rootLayout;
        this.guideView = guideView;
    }

    @Override
    public void onClick(View v) {
        highLightView.remove();
        rootLayout.removeView(guideView);
        // The application context is used so the write does not depend on the activity instance.
        AppPrefs.setGuideXtFitShown(activity.getApplicationContext(), true);
    }
}
