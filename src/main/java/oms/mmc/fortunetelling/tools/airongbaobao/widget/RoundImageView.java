/*
 * Draws the current drawable as a circle. onDraw turns it into a bitmap, builds a BitmapShader
 * scaled and shifted to center-crop the padded content area, then paints a circle of half the
 * shorter side with that shader. The paint and matrix are reused between draws, but each draw
 * makes a new shader.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：把图片按中心裁剪铺满，再裁成以控件中心为圆心的圆
 */
public class RoundImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no drawable, or padding that leaves no room, nothing is drawn, not even the default
        // image.
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable);
        if (bitmap == null) {
            // Falls back to normal ImageView drawing when the drawable has no size to render from.
            super.onDraw(canvas);
            return;
        }

        // 中心裁剪：按较大的比例缩放，使图片盖满控件
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Example: a 200x100 bitmap in a 100x100 area gives scale max(0.5, 1) = 1, then dx = (100
        // - 200) / 2 = -50, so the middle half shows.
        float dx = getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f;
        float dy = getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f;
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(dx, dy);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        paint.setShader(shader);

        // A 100x60 area gives radius 30, centered at (50, 30) plus padding. Parts of the crop
        // outside the circle are not painted.
        float radius = Math.min(width, height) / 2f;
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, paint);
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            // 颜色等没有固有尺寸的图，按控件大小绘制
            w = getWidth();
            h = getHeight();
        }
        // Still no size, for example before layout, so onDraw falls back to the superclass.
        if (w <= 0 || h <= 0) {
            return null;
        }
        // Non-bitmap drawables are rendered into a fresh bitmap on every draw.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(c);
        return bitmap;
    }
}
