/*
 * Receives show and remove callbacks from the main screen's highlight view; both methods have
 * empty bodies, so neither event triggers any action.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import oms.mmc.lib_highlight.HighLightListener;
import oms.mmc.lib_highlight.HighLightView;

class MainHighLightListener implements HighLightListener {
    private final MainActivity activity;

    MainHighLightListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(HighLightView hlv) {
    }

    @Override
    public void onRemove(HighLightView hlv) {
    }
}
