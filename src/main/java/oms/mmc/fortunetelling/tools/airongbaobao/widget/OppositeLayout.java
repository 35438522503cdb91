/*
 * FrameLayout whose children take their size and margins as fractions of this layout's measured
 * size. Each child's OppositeLayoutParams reads the fractions from XML and keeps the XML width,
 * height and margins. Before FrameLayout measures, onMeasure rewrites those values from the
 * fractions and adds any positive XML value as a fixed extra. A negative width or height fraction
 * instead scales the other dimension by the child's natural aspect ratio. Layout itself is left to
 * FrameLayout.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.widget;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 按父布局尺寸的比例设置子 View 宽高与边距的 FrameLayout
 */
public class OppositeLayout extends FrameLayout {

    /**
     * Create a new OppositeLayout.
     *
     * @param context The view's context.
     */
    public OppositeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gives children inflated from XML OppositeLayoutParams, which onMeasure casts to without
     * checking.
     */
    @Override
    public OppositeLayoutParams generateLayoutParams(
            AttributeSet attrs) {
        return new OppositeLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // When this returns false, ViewGroup converts the params through the overload below, so
        // every child ends up with the type onMeasure casts to.
        return p instanceof OppositeLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(
            ViewGroup.LayoutParams p) {
        // Converted params copy only width and height and have all fractions at zero, so onMeasure
        // leaves such children unchanged.
        return new OppositeLayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // When either spec reports size 0, as some unspecified passes do, the children's params
        // stay as they were.
        if (widthSize > 0 && heightSize > 0) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                OppositeLayoutParams lp = (OppositeLayoutParams) child.getLayoutParams();
                // Example: fraction 0.5 on a 1080 px width with an XML width of 20 px gives 540 +
                // 20 = 560; match_parent and wrap_content are negative constants, so they add
                // nothing.
                if (lp.relativeWidth > 0) {
                    lp.width = (int) (lp.relativeWidth * widthSize);
                    if (lp.originalWidth > 0)
                        lp.width += lp.originalWidth;
                }
                if (lp.relativeHeight > 0) {
                    lp.height = (int) (lp.relativeHeight * heightSize);
                    if (lp.originalHeight > 0)
                        lp.height += lp.originalHeight;
                }
                // A negative fraction keeps the natural aspect ratio: height 300 on a child
                // measuring 100 wide by 150 tall, with fraction -1, gives 300 / 150 * 100 = 200.
                // The height is set first, so it may come from relativeHeight above.
                if (lp.relativeWidth < 0 && lp.height > 0) {
                    // Measuring with 0, 0 (unspecified in both directions) yields the child's
                    // natural size for the ratio.
                    child.measure(0, 0);
                    lp.width = (int) ((float) lp.height / child.getMeasuredHeight() * child.getMeasuredWidth() * -lp.relativeWidth);
                    if (lp.originalWidth > 0)
                        lp.width += lp.originalWidth;
                }
                if (lp.relativeHeight < 0 && lp.width > 0) {
                    child.measure(0, 0);
                    // Example: width 400 on a child 200 wide and 100 tall, fraction -1, gives
                    // scale 2 and height 200.
                    float scale = (float) lp.width / child.getMeasuredWidth();
                    lp.height = (int) (child.getMeasuredHeight() * scale * -lp.relativeHeight);
                    if (lp.originalHeight > 0)
                        lp.height += lp.originalHeight;
                }
                // Any nonzero fraction, negative included, sets the margin; top and bottom scale
                // with height, left and right with width. Example: 0.1 of 1920 px gives a top
                // margin of 192.
                if (lp.relativeTop != 0) {
                    lp.topMargin = (int) (lp.relativeTop * heightSize);
                    if (lp.originalTopMargin > 0)
                        lp.topMargin += lp.originalTopMargin;
                }
                if (lp.relativeBottom != 0) {
                    lp.bottomMargin = (int) (lp.relativeBottom * heightSize);
                    if (lp.originalBottomMargin > 0)
                        lp.bottomMargin += lp.originalBottomMargin;
                }
                if (lp.relativeLeft != 0) {
                    lp.leftMargin = (int) (lp.relativeLeft * widthSize);
                    if (lp.originalLeftMargin > 0)
                        lp.leftMargin += lp.originalLeftMargin;
                }
                if (lp.relativeRight != 0) {
                    lp.rightMargin = (int) (lp.relativeRight * widthSize);
                    if (lp.originalRightMargin > 0)
                        lp.rightMargin += lp.originalRightMargin;
                }
            }
        }
        // FrameLayout measures the children with the rewritten params. The original values never
        // change, so repeated passes recompute from them and do not pile up offsets.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Per-child layout information associated with OppositeLayout.
     */
    public static class OppositeLayoutParams extends FrameLayout.LayoutParams {

        /**
         * Fractions read from XML; 0 means unset and leaves the matching value unchanged.
         */
        protected float relativeTop;
        protected float relativeBottom;
        protected float relativeLeft;
        protected float relativeRight;
        protected float relativeHeight;
        protected float relativeWidth;
        /**
         * XML size and margins, kept because onMeasure overwrites the live fields and later passes
         * need the originals.
         */
        protected int originalWidth;
        protected int originalHeight;
        protected int originalTopMargin;
        protected int originalBottomMargin;
        protected int originalLeftMargin;
        protected int originalRightMargin;
        protected int horizontalCenterId;

        public OppositeLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // Captured before any measure pass changes width, height or margins.
            originalWidth = this.width;
            originalHeight = this.height;
            originalTopMargin = this.topMargin;
            originalBottomMargin = this.bottomMargin;
            originalLeftMargin = this.leftMargin;
            originalRightMargin = this.rightMargin;

            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.OppositeLayout);
            horizontalCenterId = a.getResourceId(R.styleable.OppositeLayout_layout_horizontal_center, 0);
            relativeTop = a.getFloat(R.styleable.OppositeLayout_layout_relative_top, 0);
            relativeBottom = a.getFloat(R.styleable.OppositeLayout_layout_relative_bottom, 0);
            relativeLeft = a.getFloat(R.styleable.OppositeLayout_layout_relative_left, 0);
            relativeRight = a.getFloat(R.styleable.OppositeLayout_layout_relative_right, 0);
            relativeHeight = a.getFloat(R.styleable.OppositeLayout_layout_relative_height, 0);
            relativeWidth = a.getFloat(R.styleable.OppositeLayout_layout_relative_width, 0);
            // The TypedArray is released once all attributes have been read, as the platform
            // requires.
            a.recycle();
        }

        /**
         * Builds params from a plain LayoutParams: fractions and original values stay zero.
         */
        public OppositeLayoutParams(ViewGroup.LayoutParams s) {
            super(s);
        }
    }

}
