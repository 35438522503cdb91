/*
 * Custom View that draws a string one character per line, top to bottom, centered horizontally.
 * onMeasure sizes the view as one wide character across and the line height times the code-point
 * count down. onDraw walks the text by code point, so a surrogate pair stays on one line. Text and
 * color changes redraw the view, and text changes also remeasure it.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 竖排文字：每个字一行，自上而下居中排列
 */
public class VerticalTextView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null, because setText maps null to empty, so measure and draw need no check.
     */
    private String text = "";

    public VerticalTextView(Context context) {
        this(context, null);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xff333333);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        // Needs a new layout because the height depends on the character count.
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    private float lineHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Full line height; ascent is negative, so the subtraction adds both parts.
        return fm.descent - fm.ascent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Counts code points, not chars, so a character outside the BMP counts once.
        int count = text.codePointCount(0, text.length());
        // The width of one CJK character is used as the column width for every character.
        int wantedWidth = (int) Math.ceil(paint.measureText("中")) + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) Math.ceil(lineHeight() * count) + getPaddingTop() + getPaddingBottom();
        // resolveSize honors EXACTLY and AT_MOST limits, so the text may be clipped when the
        // parent gives less height.
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // Subtracting the negative ascent places the first baseline so the glyph's top meets the
        // top padding.
        float y = getPaddingTop() - fm.ascent;
        int i = 0;
        while (i < text.length()) {
            // Steps one code point, one or two chars, per line.
            int end = text.offsetByCodePoints(i, 1);
            canvas.drawText(text, i, end, x, y, paint);
            y += lineHeight;
            i = end;
        }
    }
}
