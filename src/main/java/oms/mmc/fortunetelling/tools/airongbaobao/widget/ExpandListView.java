/*
 * ListView for use inside a scrolling parent. onMeasure replaces the height spec with AT_MOST and
 * a very large size, so the list measures all its items and reports its full height rather than
 * scrolling itself.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可扩展的ListView
 * <p>
 *
 */
public class ExpandListView extends ListView {

    public ExpandListView(Context context) {
        super(context);
    }

    public ExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 以最大可用高度测量，使其在滚动容器中完全展开
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits below MeasureSpec's two mode bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST
        );
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
