/*
 * Receives show and remove callbacks from the highlight view on the fit-analysis screen; both
 * callbacks have empty bodies, so neither event changes any state.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import oms.mmc.lib_highlight.HighLightListener;
import oms.mmc.lib_highlight.HighLightView;

class FitAnalyHighLightListener implements HighLightListener {
    private final FitAnalyActivity activity;

    FitAnalyHighLightListener(FitAnalyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(HighLightView hlv) {
    }

    @Override
    public void onRemove(HighLightView hlv) {
    }
}
