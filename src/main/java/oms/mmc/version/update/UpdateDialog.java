/*
 * Shows a custom update prompt configured through a nested builder that writes straight into the
 * dialog's fields. Views are looked up in onCreate, and show() then copies the stored title,
 * message, texts, listeners and styling onto them, so the settings take effect only at show time.
 * When the dialog is not cancelable, the close icon is hidden and pressing back ends the process.
 */
package oms.mmc.version.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class UpdateDialog extends Dialog {
    private Context context;
    private TextView titleView;
    private TextView messageView;
    private TextView confirmButton;
    private ImageView closeView;
    private String title;
    private String message;
    private boolean cancelable;
    private View.OnClickListener confirmListener;
    private View.OnClickListener closeListener;
    private String confirmText;
    /**
     * For textColor, iconRes and backgroundRes, 0 means unset and keeps the layout's own value.
     */
    private int textColor=0;
    private int iconRes=0;
    private int backgroundRes=0;

    private UpdateDialog(Context context) {
        super(context, R.style.UpdateDialog);
        this.context = context;
    }

    /**
     * Each setter writes into the single dialog made in the constructor, and every create()
     * returns that same instance.
     */
    public static class Builder {
        private UpdateDialog dialog;

        public Builder(Context context) {
            dialog = new UpdateDialog(context);
        }


        public Builder setIconRes(int res) {
            dialog.iconRes=res;
            return this;
        }
        public Builder setBackgroundRes(int res) {
            dialog.backgroundRes=res;
            return this;
        }
        public Builder setTextColor(int color) {
            dialog.textColor=color;
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener listener) {
            dialog.confirmListener = listener;
            return this;
        }

        public Builder setConfirmText(String text) {
            dialog.confirmText = text;
            return this;
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.cancelable = cancelable;
            return this;
        }

        public Builder setCloseListener(View.OnClickListener closeListener) {
            dialog.closeListener = closeListener;
            return this;
        }

        /**
         * This turns off the platform's back and outside-touch cancel. The cancelable field is
         * separate and only drives the close icon and the back-press exit.
         */
        public UpdateDialog create() {
            dialog.setCancelable(false);
            return this.dialog;
        }
    }

    /**
     * Uses the views found in onCreate, so it runs after super.show(). An empty title, message or
     * confirm text leaves the layout's default.
     */
    private void applyConfig(UpdateDialog dialog) {
        if(!TextUtils.isEmpty(dialog.title))
        dialog.titleView.setText(dialog.title);
        // Turns each space followed by a literal backslash-n into a real line break, so message
        // text can carry escaped newlines.
        if(!TextUtils.isEmpty(dialog.message))
        dialog.messageView.setText(dialog.message.replace(" \\n","\n"));
        dialog.confirmButton.setOnClickListener(dialog.confirmListener);
        if(!TextUtils.isEmpty(dialog.confirmText))
        dialog.confirmButton.setText(dialog.confirmText);
        dialog.closeView.setOnClickListener(dialog.closeListener);
        // A non-cancelable dialog hides the close icon, so its closeListener is never reached.
        if (!cancelable) dialog.closeView.setVisibility(View.GONE);
        if(textColor!=0){
            dialog.confirmButton.setTextColor(textColor);
            dialog.titleView.setTextColor(textColor);
        }
        if(iconRes!=0){
            closeView.setImageResource(iconRes);
        }
        if(backgroundRes!=0){
            confirmButton.setBackgroundResource(backgroundRes);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back does not dismiss the dialog, because create() disabled cancelling; for a
        // non-cancelable dialog it ends the process.
        if (!cancelable) System.exit(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        titleView = (TextView) findViewById(R.id.tv_update_title);
        messageView = (TextView) findViewById(R.id.tv_update_message);
        confirmButton = (TextView) findViewById(R.id.tv_update_update);
        closeView = (ImageView) findViewById(R.id.iv_update_close);
        Window dialogWindow = getWindow();
        // The dialog's context must be an Activity, or this cast throws.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);//对话框显示位置
        Display d = windowManager.getDefaultDisplay();
        // Sizes the dialog to 70 percent of the display width, for example 756 pixels on a
        // 1080-pixel display.
        lp.width = (int) (d.getWidth() * 0.7);
        dialogWindow.setAttributes(lp);

    }

    @Override
    public void show() {
        // super.show() runs onCreate on first display, so the config is applied after it.
        super.show();
        applyConfig(this);
    }

}
