/*
 * A full-screen first-run guide: each image from GuideSettings becomes a full-screen ImageView
 * page, and all the pages go into one ViewPagerAdapter before it is attached to the pager. The
 * adapter reports each page it adds through onViewAdded, and only the page at pageCount - 1 gets
 * this activity as its click listener. Page changes go to onPageSelected, which switches the dot
 * images and the corner button's text. A tap on that button or on the last page calls onClick,
 * which finishes the activity. The dots and dotImages fields stay null when initDots hides the dot
 * row, so onPageSelected checks dots before it uses them.
 */
package oms.mmc.viewpaper.viewpager;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import oms.mmc.R;
import oms.mmc.viewpaper.adapter.ViewPagerAdapter;
import oms.mmc.viewpaper.model.GuideSettings;

/**
 * 首次启动的引导页：按 GuideSettings 的图片逐页显示，底部的圆点用 setImageIds 的两张图（未选中、选中）。
 * 点击最后一页或右上角的按钮（跳过 / 立即体验）结束引导，回到下面的页面。
 */
public class ViewPagerActivity extends Activity implements ViewAddListener,
        ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private TextView enterView;
    /**
     * Left null when initDots hides the dot row; onPageSelected skips the dots in that case.
     */
    private ImageView[] dots;
    private int[] dotImages;
    /**
     * Set in onCreate before initDots runs and before the adapter is attached, because initDots,
     * onViewAdded and onPageSelected all compare positions against it.
     */
    private int pageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView; the platform rejects it
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.viewpager_guide);

        GuideSettings settings = GuideSettings.getInstance();
        int[] images = settings.getImages();
        // With no images, pageCount is 0, no dots are made, and onPageSelected(0) leaves the
        // button on the skip text, because 0 never equals -1.
        pageCount = images.length;

        viewPager = (ViewPager) findViewById(R.id.viewpager_guide_pager);
        enterView = (TextView) findViewById(R.id.viewpager_guide_enter);
        enterView.setOnClickListener(this);

        // The activity is passed in as the ViewAddListener that is told about each page the
        // adapter adds to the pager.
        adapter = new ViewPagerAdapter(this);
        for (int image : images) {
            ImageView page = new ImageView(this);
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.setImageResource(image);
            adapter.addView(page);
        }
        initDots((LinearLayout) findViewById(R.id.viewpager_guide_dots), settings.getImageIds());

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // The pager does not report its first page as selected, so the call marks dot 0 and sets
        // the button text by hand.
        onPageSelected(0);
    }

    /**
     * 每页一个圆点，imageIds 为 {未选中, 选中}；没有设置时不显示圆点
     */
    private void initDots(LinearLayout dotLayout, int[] imageIds) {
        // Dots need both images, {unselected, selected}, and at least two pages. A one-page guide,
        // or a single image id, hides the row.
        if (imageIds == null || imageIds.length < 2 || pageCount < 2) {
            dotLayout.setVisibility(View.GONE);
            return;
        }
        dotImages = imageIds;
        dots = new ImageView[pageCount];
        // 5 dp turned into pixels. At density 2.0 that is 10 px on each side of every dot.
        int margin = (int) (5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pageCount; i++) {
            ImageView dot = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = margin;
            params.rightMargin = margin;
            // Every dot starts out unselected; onPageSelected(0) at the end of onCreate then marks
            // the first one.
            dot.setImageResource(imageIds[0]);
            dotLayout.addView(dot, params);
            dots[i] = dot;
        }
    }

    /**
     * 最后一页点击即结束引导
     */
    @Override
    public void onViewAdded(View view, int position) {
        // Only the last page ends the guide. Other pages lose any listener and stop being
        // clickable, so a tap on them does nothing.
        if (position == pageCount - 1) {
            view.setOnClickListener(this);
        } else {
            view.setOnClickListener(null);
            view.setClickable(false);
        }
    }

    /**
     * The corner button and the last page share this handler, so skip and enter both just finish.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onPageSelected(int position) {
        if (dots != null) {
            for (int i = 0; i < dots.length; i++) {
                // With 3 pages and position 1, dots 0 and 2 get dotImages[0] and dot 1 gets
                // dotImages[1].
                dots[i].setImageResource(i == position ? dotImages[1] : dotImages[0]);
            }
        }
        // The last page shows the enter text and every other page shows skip.
        enterView.setText(position == pageCount - 1 ? R.string.viewpager_guide_enter
                : R.string.viewpager_guide_skip);
    }

    /**
     * Scroll progress and scroll state are not used; only the final selection matters.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
