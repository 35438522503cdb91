/*
 * Auto-scrolling image banner: a BannerPager fills the frame and a row of dot indicators sits
 * along its bottom edge. setList copies the image addresses, builds one dot per image, moves to a
 * middle page and starts the loop. A main-looper Handler drives the loop, and its NEXT_PAGE
 * message advances one page and re-schedules itself. The adapter reports twenty pages per image
 * and maps each page back by modulo, so scrolling looks endless in both directions. Touching the
 * pager cancels pending messages and releasing it restarts the loop; onPageSelected lights the dot
 * for the current image.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.widget;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.ImageLoaderHelper;

/**
 * ViewPager 光点指示器
 *
 */
public class ArbbAdView extends FrameLayout implements Handler.Callback, ViewPager.OnPageChangeListener {

    /**
     * Inflated strip holding the dot container; added after the pager so it draws on top of the
     * images.
     */
    private View bottomLayout;
    private LinearLayout indicatorContainer;
    private BannerAdapter adapter;
    private Handler handler;
    /**
     * One dot per image, rebuilt by setList; onPageSelected indexes it, so setList has to run
     * before any page is selected.
     */
    private ImageView[] indicators;
    /**
     * Image addresses shared with BannerAdapter, which reads it for its page count and for each
     * page's image.
     */
    List<String> images;
    private BannerPager pager;
    /**
     * Stored by setOnBannerItemClickListener.
     */
    OnBannerItemClickListener itemClickListener;
    /**
     * START_LOOP only arms the timer. NEXT_PAGE advances one page and re-arms it, so pages
     * move every DELAY_TIME of 4000 ms.
     */
    private static final int START_LOOP = 0;
    private static final int NEXT_PAGE = 1;
    private static final long DELAY_TIME = 4000;

    public ArbbAdView(Context context) {
        super(context);
        initViews(context);
    }

    public ArbbAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this as the callback routes START_LOOP and NEXT_PAGE to handleMessage.
        handler = new Handler(Looper.getMainLooper(), this);
        images = new ArrayList<>();
        adapter = new BannerAdapter(context);
        pager = new BannerPager(context);
        pager.addOnPageChangeListener(this);
        pager.setAdapter(adapter);
        FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        pager.setLayoutParams(params);
        // 真正的 view pager添加
        addView(pager);
        // 下面的小黑点
        bottomLayout = inflate(context, R.layout.arbb_ad_bottom_layout, null);
        FrameLayout.LayoutParams bottomParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        addView(bottomLayout, bottomParams);
        indicatorContainer = (LinearLayout) bottomLayout.findViewById(R.id.arbb_AdContain);
    }

    private void scheduleNextPage(){
        // Removing any pending NEXT_PAGE first keeps at most one queued, so repeated starts cannot
        // stack timers and make pages turn faster.
        handler.removeMessages(NEXT_PAGE);
        handler.sendEmptyMessageDelayed(NEXT_PAGE,DELAY_TIME);
    }

    /**
     * Both kinds are removed so that a START_LOOP still in the queue cannot re-arm the timer after
     * a stop.
     */
    private void cancelScheduledMessages() {
        handler.removeMessages(START_LOOP);
        handler.removeMessages(NEXT_PAGE);
    }

    private void sendStartMessage() {
        handler.sendEmptyMessage(START_LOOP);
    }

    public void stopAutoScroll() {
        cancelScheduledMessages();
    }

    public void startAutoScroll() {
        sendStartMessage();
        adapter.notifyDataSetChanged();
        // Jumps without animation to the middle page; with 3 images that is page 30 of 60, which
        // maps back to image 0.
        pager.setCurrentItem(images.size() * 10, false);
    }

    // 主线程中执行
    @Override
    public boolean handleMessage(Message msg) {
        // With no images nothing is re-scheduled, so the loop stays idle until a later START_LOOP
        // arrives with images present.
        if (images.size() == 0) {
            return false;
        }
        if (msg.what == START_LOOP) {
            scheduleNextPage();
        } else if (msg.what == NEXT_PAGE) {
            int current = pager.getCurrentItem();
            // With 3 images there are 60 pages; at page 59 (image 2) it jumps to 30 + 2 = 32
            // unanimated, then animates to 33.
            if (current + 1 >= adapter.getCount()) {
                // At the last page: back to the middle page that shows the same image.
                current = images.size() * 10 + adapter.getRealPosition(current);
                pager.setCurrentItem(current, false);
            }
            pager.setCurrentItem(current + 1, true);
            // Re-arming after each step keeps one page turn per DELAY_TIME.
            scheduleNextPage();

        }
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int realPosition = adapter.getRealPosition(position);
        // All dots are cleared first, so exactly one stays selected.
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setSelected(false);
        }
        indicators[realPosition].setSelected(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Elements are read back as String image addresses, so the list has to hold strings.
     */
    public void setList(List list) {
        images.clear();
        images.addAll(list);
        indicators = new ImageView[images.size()];
        // 添加小黑点
        indicatorContainer.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            ImageView iv = new ImageView(this.getContext());
            iv.setImageResource(R.drawable.arbb_point);
            iv.setSelected(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Fixed 10-pixel gap to the right of each dot.
            params.rightMargin = 10;
            indicators[i] = iv;
            indicatorContainer.addView(iv, params);
        }

        // The adapter is notified before setCurrentItem, so the pager sees the new page count
        // rather than the old one.
        adapter.notifyDataSetChanged();
        // Dots are built before this call because moving to a new page can fire onPageSelected,
        // which indexes indicators.
        pager.setCurrentItem(images.size() * 10, false);
        // Restarts the loop for the new list; scheduleNextPage drops any page turn already
        // pending.
        sendStartMessage();
    }

    /**
     * 设置 item 的点击事件
     */
    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * <p>这个 view pager 的作用配合动态的数据表示滚动 view</p>
     * 触摸时暂停自动滚动，松开后重新开始
     */
    class BannerPager extends ViewPager {

        /**
         * Receives every touch event before ViewPager's own handling.
         */
        GestureDetector gestureDetector;

        public BannerPager(Context context) {
            super(context);
            // gestureListener is a field initializer, which Java runs before this constructor
            // body, so it is already set here.
            gestureDetector = new GestureDetector(context, gestureListener);
        }

        private GestureDetector.SimpleOnGestureListener gestureListener = new BannerGestureListener(this);

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            // Masking drops the pointer index, so only the action code is compared; pointer down
            // and up events match no case.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    cancelScheduledMessages();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Release re-arms through START_LOOP, so the next automatic turn comes a full
                    // DELAY_TIME later.
                    sendStartMessage();
                    break;
            }
            gestureDetector.onTouchEvent(event);
            // Returning ViewPager's result keeps manual swiping working alongside the pause logic.
            return super.onTouchEvent(event);
        }

    }

    /**
     * <p>轮播图的适配器</p>
     * 关键方法是 ：<code>getCount()</code> 返回的是图片数的 20 倍，实际位置由页码对数据数量取模得到</p>
     *
     */
    private class BannerAdapter extends PagerAdapter {

        LayoutInflater inflater;

        BannerAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
        }

        public String getItemUrl(int position) {
            position = getRealPosition(position);
            return images.get(position);
        }

        /**
         * Maps a page to its image by modulo, e.g. page 31 with 3 images gives 1; returns -1 when
         * the list is empty.
         */
        int getRealPosition(int position) {
            int realCount = images.size();
            if (realCount == 0) {
                return -1;
            }
            return position % (realCount);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Counterpart to instantiateItem, which adds the page view to the container and uses
            // it as the page key.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            int count = images.size();
            if (count == 0) {
                return 0;
            }
            // Twenty pages per image, so the middle page (count * 10) always exists; pages are
            // mapped back to images by modulo.
            return count * 20;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String itemUrl = getItemUrl(position);
            // Inflated without a parent because the container adds it in the next steps.
            View view = inflater.inflate(R.layout.arbb_ad_list_item, null);
            // The item layout's arbb_Riv view has to be an AdImageView for this cast to succeed.
            AdImageView imageView = (AdImageView) view.findViewById(R.id.arbb_Riv);
            ImageLoaderHelper.displayImage(itemUrl , imageView);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are keyed by their own view, matching what instantiateItem returns.
            return view == o;
        }
    }

    /**
     * 监听接口
     *
     */
    public interface OnBannerItemClickListener {
        public void onItemClick(int index);
    }

}
