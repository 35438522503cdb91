/*
 * Horizontally scrolling tab bar tied to a ViewPager. setViewPager registers an internal page
 * listener and builds one tab per adapter page inside a TabStrip. Tapping a tab sets the pager's
 * current item. Pager callbacks then move the indicator, scroll the bar and mark the selected tab
 * before being forwarded to an optional outside listener. Position lookups rely on TabStrip's
 * child order matching page order. Layout ids and even distribution must be set before
 * setViewPager, because tabs are built only there.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标签（文字取适配器的页标题），点标签切到该页，
 * 选中的标签下方画一条指示线，并随页面滑动移动
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /** 当前选中的标签 view（高亮引导会用到） */
    public View selectedTabView;

    /**
     * The only direct child of this scroll view; holds the tab views in page order.
     */
    private final TabStrip tabStrip;
    /**
     * Zero means the built-in TextView tab is used.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;
    /**
     * The current pager, kept so the internal listener can be removed when it is replaced.
     */
    private ViewPager viewPager;
    /**
     * Optional outside listener, called after the internal handling of each event.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // 让标签条至少和本控件一样宽，平分时权重才有效
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        // A HorizontalScrollView allows only one child, so all tabs go into this strip.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 标签使用的布局及其中显示标题的 TextView 的 id
     */
    public void setTabViewIds(int layoutResId, int textViewId) {
        // Read only in populateTabStrip, so a change after setViewPager has no effect until
        // setViewPager is called again.
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /**
     * 指示线颜色，按标签位置循环使用
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setIndicatorColors(colors);
    }

    /**
     * 是否让所有标签平分宽度
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        // Also applied only when tabs are built.
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * 页面切换事件会转发给此监听
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs and the selection are cleared first, so a repeat call, or a call with null,
        // leaves no stale tabs.
        tabStrip.removeAllViews();
        selectedTabView = null;
        if (this.viewPager != null) {
            // Detaches from the previous pager so its page events stop moving this bar.
            this.viewPager.removeOnPageChangeListener(internalListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(internalListener);
            // With a null pager the bar stays empty.
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            // A pager without an adapter yields no tabs, and setting the adapter later needs
            // another setViewPager call.
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView titleView = null;
            if (tabViewLayoutId != 0) {
                tabView = inflater.inflate(tabViewLayoutId, tabStrip, false);
                // If the id names a view that is not a TextView, the cast throws
                // ClassCastException. A missing id gives null and falls through.
                titleView = (TextView) tabView.findViewById(tabViewTextViewId);
            } else {
                tabView = createDefaultTabView(getContext());
            }
            // Lets a layout whose root is itself a TextView work without a separate text id.
            if (titleView == null && tabView instanceof TextView) {
                titleView = (TextView) tabView;
            }
            if (titleView != null) {
                titleView.setText(adapter.getPageTitle(i));
            }

            if (distributeEvenly) {
                // Views inflated with tabStrip as the root, not attached, get LinearLayout params.
                // The default TextView has none yet, so new ones are made.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                }
                // Width 0 with weight 1 gives each tab an equal share of the strip, which
                // fillViewport keeps at least as wide as this view.
                lp.width = 0;
                lp.weight = 1;
                tabView.setLayoutParams(lp);
            }

            // Each listener keeps its own index, so tabs must not be reordered after they are
            // added.
            tabView.setOnClickListener(new TabClickListener(i));
            tabStrip.addView(tabView);
        }
        // Marks the pager's current page at once, because no page event arrives until the page
        // changes.
        selectTab(viewPager.getCurrentItem());
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 12dp of padding on all sides, rounded to pixels.
        int padding = dp(12);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 12dp at density 1.5 gives 18px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 标记选中的标签，并把指示线移到它下面
     */
    private void selectTab(int position) {
        int count = tabStrip.getChildCount();
        // Out-of-range positions, such as any position before tabs exist, change nothing.
        if (position < 0 || position >= count) {
            return;
        }
        for (int i = 0; i < count; i++) {
            // setSelected lets state-list drawables and colors in the tab layout show the
            // selection.
            tabStrip.getChildAt(i).setSelected(i == position);
        }
        selectedTabView = tabStrip.getChildAt(position);
        // An offset of 0 snaps the indicator fully under this tab.
        tabStrip.onViewPagerPageChanged(position, 0f);
    }

    private void scrollToTab(int position, float offset) {
        int count = tabStrip.getChildCount();
        if (position < 0 || position >= count) {
            return;
        }
        View tab = tabStrip.getChildAt(position);
        // The offset moves the target across the current tab in proportion: 0.5 on a 200px tab
        // adds 100.
        int target = tab.getLeft() + (int) (offset * tab.getWidth());
        // 让选中标签尽量居中
        target -= (getWidth() - tab.getWidth()) / 2;
        // A negative target clamps to 0, and HorizontalScrollView's scrollTo also clamps past the
        // right end.
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (viewPager != null) {
            // Resizing changes tab positions and the bar width, so the centering is redone.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private final ViewPager.OnPageChangeListener internalListener = new ViewPager.OnPageChangeListener() {
        // The last scroll state the pager reported; it starts at 0, the idle value.
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left one of the two pages in view, and positionOffset is its
            // progress toward the next, so the indicator and scroll follow the swipe.
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            scrollToTab(position, positionOffset);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            // During a drag or settle, onPageScrolled already scrolls the bar, so only a change
            // while idle needs an explicit scroll here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(position, 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    private class TabClickListener implements OnClickListener {
        private final int position;

        TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (viewPager != null) {
                // Smooth-scrolls the pager; the page events that follow update the bar, not this
                // click.
                viewPager.setCurrentItem(position);
            }
        }
    }

    /**
     * 放标签的横向容器，负责画指示线
     */
    private static class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private final int indicatorThickness;
        /**
         * Default single color, which every tab uses until other colors are set.
         */
        private int[] indicatorColors = {0xff33b5e5};
        /**
         * Set by both selectTab and page scrolls; onDraw ignores values out of range.
         */
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; this turns drawing on so the indicator
            // appears.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            // 3dp rounded to pixels: at density 2.75, 8.25 + 0.5 truncates to 8.
            indicatorThickness = (int) (3 * context.getResources().getDisplayMetrics().density + 0.5f);
        }

        void setIndicatorColors(int... colors) {
            // Null or empty arrays are ignored, so the array keeps at least one entry and the
            // modulo in onDraw never divides by zero.
            if (colors != null && colors.length > 0) {
                indicatorColors = colors;
                invalidate();
            }
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int count = getChildCount();
            if (count == 0 || selectedPosition < 0 || selectedPosition >= count) {
                return;
            }
            View selected = getChildAt(selectedPosition);
            int left = selected.getLeft();
            int right = selected.getRight();
            // Colors cycle by position: with two colors, tab 2 uses color 0.
            int color = indicatorColors[selectedPosition % indicatorColors.length];

            // 滑动中：指示线在当前标签和下一个标签之间按偏移量过渡
            if (selectionOffset > 0f && selectedPosition < count - 1) {
                View next = getChildAt(selectedPosition + 1);
                // Linear interpolation: offset 0.25 from a left edge of 0 toward the next tab's
                // left edge of 200 gives 50.
                left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
                int nextColor = indicatorColors[(selectedPosition + 1) % indicatorColors.length];
                if (nextColor != color) {
                    // The ratio weights the next tab's color, so the color shifts fully to it as
                    // the offset nears 1.
                    color = blend(nextColor, color, selectionOffset);
                }
            }
            indicatorPaint.setColor(color);
            int height = getHeight();
            // Drawn along the bottom edge of the strip, over the lower pixels of the tabs.
            canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
        }

        private static int blend(int color1, int color2, float ratio) {
            float inverse = 1f - ratio;
            // Each channel is blended on its own: with ratio 0.5, red values 0xff and 0x00 give
            // 127 after truncation.
            int a = (int) (((color1 >>> 24) & 0xff) * ratio + ((color2 >>> 24) & 0xff) * inverse);
            int r = (int) (((color1 >> 16) & 0xff) * ratio + ((color2 >> 16) & 0xff) * inverse);
            int g = (int) (((color1 >> 8) & 0xff) * ratio + ((color2 >> 8) & 0xff) * inverse);
            int b = (int) ((color1 & 0xff) * ratio + (color2 & 0xff) * inverse);
            // Each channel stays within 0 to 255, so OR-ing the shifted values rebuilds a valid
            // ARGB int.
            return (a << 24) | (r << 16) | (g << 8) | b;
        }
    }
}
