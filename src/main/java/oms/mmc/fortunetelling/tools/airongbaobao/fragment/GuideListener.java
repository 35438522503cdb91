/*
 * Receives the highlight library's show and remove callbacks for the home fragment and does
 * nothing on either.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import oms.mmc.lib_highlight.HighLightListener;
import oms.mmc.lib_highlight.HighLightView;

class GuideListener implements HighLightListener {
    final HomeFragment host;

    GuideListener(HomeFragment homeFragment) {
        this.host = homeFragment;
    }

    @Override
    public void onShow(HighLightView highLightView){
    }

    @Override
    public void onRemove(HighLightView highLightView) {
    }
}
