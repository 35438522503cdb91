/*
 * Loading indicator showing a spinning ring. The constructors inflate item_loading into this
 * layout and start the arbb_rotate animation on the ring image with a linear interpolator, so it
 * turns at constant speed. Each attach to a window loads and starts a fresh animation. Detaching
 * cancels it and drops the reference.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.widget;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 从一个屏幕进入另外一个屏幕的时候，
 * 中间延时过程中显示的旋转加载视图
 *
 */
public class LoadingView extends RelativeLayout{

    private Animation rotateAnimation;
    private ImageView ringView;

    /**
     * Kept so init and onAttachedToWindow can inflate the layout and load the animation.
     */
    private Context context;
    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {

        // With attachToRoot true the inflated views become children of this layout and the call
        // returns this, so the ring is found among them.
        ringView = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_loading, this, true)
                .findViewById(R.id.arbb_ring);

        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.arbb_rotate);
        LinearInterpolator lir = new LinearInterpolator();
        rotateAnimation.setInterpolator(lir);
        // 开始旋转
        if (rotateAnimation != null) {
            ringView.startAnimation(rotateAnimation);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new Animation is loaded because detaching nulls the previous one, so every attach
        // needs its own.
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.arbb_rotate);
        LinearInterpolator lir = new LinearInterpolator();
        rotateAnimation.setInterpolator(lir);
        // 开始旋转
        if (rotateAnimation != null) {
            ringView.startAnimation(rotateAnimation);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //  手动销毁
        rotateAnimation.cancel();
        // Cleared after cancel; the next attach replaces it with a fresh instance.
        rotateAnimation = null;
    }
}
