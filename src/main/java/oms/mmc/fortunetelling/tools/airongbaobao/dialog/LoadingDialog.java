/*
 * Wraps a LoadingView in a dialog that back presses and outside touches cannot close, so the
 * caller must dismiss it.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.dialog;

import android.content.Context;

import oms.mmc.fortunetelling.tools.airongbaobao.widget.LoadingView;

public class LoadingDialog extends BaseDialog {
	public LoadingDialog(Context context) {
		super(context);
		setContentView(new LoadingView(context));
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
}
