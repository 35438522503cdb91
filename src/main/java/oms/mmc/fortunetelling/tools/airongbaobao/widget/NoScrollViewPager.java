/*
 * ViewPager subclass that adds only the two standard view constructors and overrides no behaviour,
 * so it acts as a plain ViewPager.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class NoScrollViewPager extends ViewPager{

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
