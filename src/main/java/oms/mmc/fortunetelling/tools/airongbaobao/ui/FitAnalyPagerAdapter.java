/*
 * Supplies the fit-analysis pager's pages: the titles go to the parent adapter, and each page's
 * fragment comes from ArFragmentFactory by position, together with the activity's sign.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import oms.mmc.fortunetelling.tools.airongbaobao.adapter.TitlePagerAdapter;
import oms.mmc.fortunetelling.tools.airongbaobao.fragment.ArFragmentFactory;

class FitAnalyPagerAdapter extends TitlePagerAdapter {
    private final FitAnalyActivity activity;

    FitAnalyPagerAdapter(FitAnalyActivity activity, FragmentManager fragmentManager,
                         String[] titles) {
        super(fragmentManager, titles);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // sign is read on every call, so fragments created later use the activity's value at that
        // time.
        return ArFragmentFactory.getFragment(position, activity.sign);
    }
}
