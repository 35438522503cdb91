/*
 * Base for the dialogs here: it supplies a default theme, an empty initViews hook and a window
 * layout of full width and screen height minus 100 pixels, centred. Subclasses call these hooks
 * from their own onCreate.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.dialog;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * 所有Dialog的父类
 *
 */

public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		this(context, R.style.OMSMMCTRANSLUCENTDialog);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	protected void initViews() {
	}

	protected void applyWindowLayout() {
		DisplayMetrics outMetrics = getContext().getResources()
				.getDisplayMetrics();
		int height = outMetrics.heightPixels;
		int width = outMetrics.widthPixels;

		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.height = height - 100;
		lp.width = width;
		lp.gravity = Gravity.CENTER;
		getWindow().setAttributes(lp);
	}
}
