package oms.mmc.fortunetelling.tools.airongbaobao.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * 轮播页的手势：轻点一页时，以该页对应的图片位置（页码对图片数取模）回调 item 点击
 */
class BannerGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ArbbAdView.BannerPager pager;

    BannerGestureListener(ArbbAdView.BannerPager pager) {
        this.pager = pager;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The pager is added straight into its ArbbAdView, so its parent holds the images and the
        // listener.
        ViewParent parent = pager.getParent();
        if (parent instanceof ArbbAdView) {
            ArbbAdView adView = (ArbbAdView) parent;
            int size = adView.images.size();
            if (size > 0 && adView.itemClickListener != null) {
                adView.itemClickListener.onItemClick(pager.getCurrentItem() % size);
                return true;
            }
        }
        return false;
    }
}
