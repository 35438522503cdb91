package oms.mmc.viewpaper.viewpager;

import android.view.View;

/**
 * ViewPagerAdapter 把页面加到 ViewPager 时通知（由 Activity 实现）
 */
public interface ViewAddListener {

    void onViewAdded(View view, int position);
}
