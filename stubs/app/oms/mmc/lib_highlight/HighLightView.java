/* Stand-in for the maker's highlight guide library (oms.mmc.lib_highlight.HighLightView): a dimmed
 * mask over the activity's content with a clear hole around one view, and a tip view placed above
 * or below that hole. */
package oms.mmc.lib_highlight;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class HighLightView extends FrameLayout {

    /** 提示视图放在高亮区域的上方或下方 */
    public enum LOCATIONTYPE {
        TOP, BOTTOM
    }

    /** 高亮区域的形状 */
    public enum MASK_TYPE {
        ROUNDRECT, ELLIPSE
    }

    private static final int MASK_COLOR = 0xB0000000;

    private final Activity activity;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final RectF targetRect = new RectF();

    private View highLightView;
    private View tipView;
    private LOCATIONTYPE locationType = LOCATIONTYPE.BOTTOM;
    private MASK_TYPE maskType = MASK_TYPE.ROUNDRECT;
    private boolean dismissOnClick = true;
    private int offsetX;
    private int offsetY;
    private HighLightListener listener;

    public HighLightView(Activity activity) {
        super(activity);
        this.activity = activity;
        maskPaint.setColor(MASK_COLOR);
        maskPaint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);
        // 蒙层接住所有点击，下面的界面点不到
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnClick) {
                    remove();
                }
            }
        });
    }

    /** 要高亮的视图 */
    public HighLightView setHighLightView(View view) {
        this.highLightView = view;
        return this;
    }

    /** 提示视图（引导图） */
    public HighLightView setTipView(View view) {
        if (tipView != null) {
            removeView(tipView);
        }
        this.tipView = view;
        if (view != null) {
            addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    public HighLightView setLocationType(LOCATIONTYPE type) {
        this.locationType = type;
        return this;
    }

    /** 点击蒙层时是否移除 */
    public HighLightView setDismissOnClick(boolean dismiss) {
        this.dismissOnClick = dismiss;
        return this;
    }

    /** 提示视图的横向偏移（dp） */
    public HighLightView setOffsetX(int dp) {
        this.offsetX = dp;
        return this;
    }

    /** 提示视图的纵向偏移（dp） */
    public HighLightView setOffsetY(int dp) {
        this.offsetY = dp;
        return this;
    }

    public HighLightView setMaskType(MASK_TYPE type) {
        this.maskType = type;
        return this;
    }

    public HighLightView setListener(HighLightListener listener) {
        this.listener = listener;
        return this;
    }

    /** 盖在 Activity 的内容（android.R.id.content）上面 */
    public HighLightView show() {
        if (getParent() == null) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            if (content == null) {
                content = (ViewGroup) activity.getWindow().getDecorView();
            }
            content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (listener != null) {
                listener.onShow(this);
            }
        }
        return this;
    }

    public void remove() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
            if (listener != null) {
                listener.onRemove(this);
            }
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** 高亮视图相对本蒙层的位置，没有高亮视图或还没有布局时返回 false */
    private boolean computeTargetRect() {
        if (highLightView == null || highLightView.getWidth() == 0 || highLightView.getHeight() == 0) {
            return false;
        }
        int[] target = new int[2];
        int[] self = new int[2];
        highLightView.getLocationInWindow(target);
        getLocationInWindow(self);
        int pad = dp(4);
        float left = target[0] - self[0] - pad;
        float top = target[1] - self[1] - pad;
        targetRect.set(left, top, left + highLightView.getWidth() + 2 * pad,
                top + highLightView.getHeight() + 2 * pad);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (tipView == null) {
            return;
        }
        int w = tipView.getMeasuredWidth();
        int h = tipView.getMeasuredHeight();
        int x;
        int y;
        if (computeTargetRect()) {
            x = (int) targetRect.left + dp(offsetX);
            if (locationType == LOCATIONTYPE.TOP) {
                y = (int) targetRect.top - h + dp(offsetY);
            } else {
                y = (int) targetRect.bottom + dp(offsetY);
            }
        } else {
            x = (right - left - w) / 2;
            y = (bottom - top - h) / 2;
        }
        tipView.layout(x, y, x + w, y + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        maskPath.reset();
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (computeTargetRect()) {
            if (maskType == MASK_TYPE.ELLIPSE) {
                maskPath.addOval(targetRect, Path.Direction.CW);
            } else {
                float radius = dp(6);
                maskPath.addRoundRect(targetRect, radius, radius, Path.Direction.CW);
            }
        }
        canvas.drawPath(maskPath, maskPaint);
    }
}
