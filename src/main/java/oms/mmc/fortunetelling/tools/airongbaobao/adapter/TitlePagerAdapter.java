/*
 * Supplies the page count and titles for a fragment pager from one string array. Subclasses must
 * still supply a fragment for each position from 0 to titles.length - 1.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

abstract public class TitlePagerAdapter extends FragmentPagerAdapter {

    private String[] titles;

    public TitlePagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
