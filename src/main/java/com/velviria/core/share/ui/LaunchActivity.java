/*
 * Full-screen activity that shows one image from its intent extras and closes itself after a
 * timer. A tap on the image cancels the timer, runs the configured action through ActionRunner and
 * then closes.
 */
package com.velviria.core.share.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velviria.core.share.R;
import com.velviria.core.share.image.ImageLoader;

/**
 * 全屏启动图：显示 img_url 的图片，show_time 秒后自动关闭；点击图片执行 action / actioncontent。
 */
public class LaunchActivity extends Activity implements View.OnClickListener, Runnable {

    /** 没有给出显示时间时显示的秒数 */
    private static final int DEFAULT_SHOW_TIME = 3;

    /**
     * Built while the activity is constructed on the main thread, so the timer runnable runs
     * there.
     */
    private final Handler handler = new Handler();
    private String action;
    private String actionContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.velviria_launch_ad);

        action = getIntent().getStringExtra("action");
        actionContent = getIntent().getStringExtra("actioncontent");
        String imageUrl = getIntent().getStringExtra("img_url");
        int showTime = getIntent().getIntExtra("show_time", DEFAULT_SHOW_TIME);
        // Zero or negative values fall back to 3 seconds; for example, show_time 5 posts the close
        // after 5000 ms.
        if (showTime <= 0) {
            showTime = DEFAULT_SHOW_TIME;
        }

        ImageView imageView = (ImageView) findViewById(R.id.velviria_launch_image);
        imageView.setOnClickListener(this);
        new ImageLoader(this).load(imageUrl, imageView);

        // The activity is itself the runnable, so the delay ends in run() and finish().
        handler.postDelayed(this, showTime * 1000L);
    }

    /**
     * 显示时间到，关闭
     */
    @Override
    public void run() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Cancels the timer so it cannot call finish a second time after the tap.
        handler.removeCallbacks(this);
        ActionRunner.run(this, action, actionContent);
        finish();
    }

    @Override
    public void finish() {
        // Every exit, by timer or by tap, goes through here and gets the fade transition.
        super.finish();
        overridePendingTransition(com.velviria.core.launch.R.anim.fade_in,
                com.velviria.core.launch.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        // Removes a pending close when the activity ends some other way, such as the back key.
        handler.removeCallbacks(this);
        super.onDestroy();
    }
}
