/*
 * ImageView that forces CENTER_CROP in every constructor, so the image fills the view and any
 * overflow is trimmed evenly on both sides.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 轮播广告的图片：铺满整个页面，多余部分居中裁掉
 */
public class AdImageView extends ImageView {

    public AdImageView(Context context) {
        this(context, null);
    }

    public AdImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Set after super, so it overrides any scaleType given in XML attributes.
        setScaleType(ScaleType.CENTER_CROP);
    }
}
