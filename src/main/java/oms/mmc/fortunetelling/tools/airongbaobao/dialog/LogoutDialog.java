/*
 * Confirmation dialog with confirm and cancel buttons and a text area. onCreate sizes the window
 * to the full screen, inflates the layout and wires both buttons to onClick. onClick reports the
 * choice to the optional OnDialogListener and then dismisses.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.dialog;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import oms.mmc.fortunetelling.tools.airongbaobao.iml.OnDialogListener;

public class LogoutDialog extends BaseDialog implements View.OnClickListener {

	private Context context;
	private TextView confirmButton, cancelButton, contentView;
	private OnDialogListener listener;

	public LogoutDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void applyWindowLayout() {
		DisplayMetrics outMetrics = getContext().getResources()
				.getDisplayMetrics();
		int height = outMetrics.heightPixels;
		int width = outMetrics.widthPixels;

		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.height = height;
		lp.width = width;
		lp.gravity = Gravity.CENTER;

		getWindow().setAttributes(lp);
	}

	/**
	 * The text is applied only after initViews has run inside onCreate, which happens when the
	 * dialog is first shown; an earlier call is dropped.
	 */
	public void setContentText(String text) {
		if (contentView != null) {
			contentView.setText(text);
		}
	}

	public void setOnDialogListener(OnDialogListener listener) {
		this.listener = listener;
	}

	@Override
	protected void initViews() {
		confirmButton = (TextView) findViewById(R.id.arbb_Confirm_Out);
		cancelButton = (TextView) findViewById(R.id.arbb_Cancel_Out);
		contentView = (TextView) findViewById(R.id.arbb_ContentOut_Tv);

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this handler and are told apart by view id; any click dismisses, with
		// or without a listener.
		int id = v.getId();
		if (id == R.id.arbb_Confirm_Out) {
			if (listener != null) {
				listener.onComfire();
			}
		} else if (id == R.id.arbb_Cancel_Out) {
			if (listener != null) {
				listener.onCancel();
			}
		}
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window sizing comes before setContentView, and initViews after it, because the view
		// lookups need the layout.
		applyWindowLayout();
		setContentView(R.layout.item_logout_dialog); // 外出Dialog的layout
		initViews();
	}

}
