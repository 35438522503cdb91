/*
 * Forwards the home fragment's change notification to the main activity, which shows its find
 * guide each time onChanged fires.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import oms.mmc.fortunetelling.tools.airongbaobao.fragment.HomeFragment;

class MainRefreshListener implements HomeFragment.OnHomeActionListener {
    private final MainActivity activity;

    MainRefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.showFindGuide();
    }
}
