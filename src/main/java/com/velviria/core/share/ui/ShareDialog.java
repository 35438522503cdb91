/*
 * Built from an Activity and a ShareInfo; onCreate binds the views. The image and the title share
 * one click handler, which dismisses the dialog first and then passes the action and its content
 * to ActionRunner.
 */
package com.velviria.core.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.core.share.R;
import com.velviria.core.share.image.ImageLoader;
import com.velviria.core.share.image.ShareInfo;

/**
 * 弹窗：显示图片和标题，点击图片或标题执行它的动作，点 × 关闭
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private final Activity activity;
    private final ShareInfo shareInfo;

    public ShareDialog(Activity activity, ShareInfo shareInfo) {
        super(activity, R.style.VelviriaShareDialog);
        this.activity = activity;
        this.shareInfo = shareInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velviria_share_dialog);
        // A touch outside counts as a cancel and runs no action.
        setCanceledOnTouchOutside(true);

        ImageView imageView = (ImageView) findViewById(R.id.velviria_share_image);
        TextView titleView = (TextView) findViewById(R.id.velviria_share_title);
        imageView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        // The close button has its own listener, so it never reaches the action in onClick.
        findViewById(R.id.velviria_share_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // An empty or null title hides the view, leaving only the image to tap.
        if (TextUtils.isEmpty(shareInfo.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(shareInfo.title);
        }
        new ImageLoader(activity).load(shareInfo.imageUrl, imageView);
    }

    @Override
    public void show() {
        // Showing a dialog for an Activity that is finishing can fail on Android, so the call is
        // skipped instead.
        if (activity.isFinishing()) {
            return;
        }
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Dismissing first lets the action open another screen without this dialog still attached.
        dismiss();
        ActionRunner.run(activity, shareInfo.action, shareInfo.actionContent);
    }
}
