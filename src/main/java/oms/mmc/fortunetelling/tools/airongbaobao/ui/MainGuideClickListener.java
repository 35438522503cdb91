/*
 * Dismisses the main screen's highlight guide on click by removing the highlight and then
 * detaching the guide view from its root layout. Unlike the fit-analysis version, it records no
 * preference flag.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import android.view.View;
import android.view.ViewGroup;

import oms.mmc.lib_highlight.HighLightView;

/**
 * 关闭高亮引导
 */
class MainGuideClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private final HighLightView highLightView;

    private final ViewGroup rootLayout;

    private final View guideView;

    MainGuideClickListener(MainActivity activity,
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
    }
}
