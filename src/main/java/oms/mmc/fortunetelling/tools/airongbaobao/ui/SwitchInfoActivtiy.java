/*
 * Screen for editing a nickname. onCreate inflates the layout, reads the optional baby id from the
 * "change" extra, creates the loading dialog and then builds the views. The complete button checks
 * the text and sends an update through ArbbApi, and SwitchInfoListener handles the reply.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import oms.mmc.fortunetelling.tools.airongbaobao.dialog.LoadingDialog;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ArbbApi;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ToastUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.util.ArbbLog;

/**
 * 修改昵称：传入宝宝 Id 时修改宝宝昵称，否则修改用户昵称
 */
public class SwitchInfoActivtiy extends ArbbBaseActivity implements
		View.OnClickListener {

	private TextView tipView;
	private EditText nickEdit;

	/**
	 * Replaced in onCreate by the extra, which may be null; TextUtils.isEmpty treats null like
	 * empty, so both cases edit the user nickname.
	 */
	String babyId = "";
	private void updateNickname(final int type, final String nick) {
		// babyId goes with every request, and SwitchInfoListener is given the same type and
		// nickname.
		ArbbApi.getInstance()
				.updateNickname(type, nick, babyId, new SwitchInfoListener(this, type, nick));
	}

	@Override
	protected void setTitleStyle(TextView titleView) {
		super.setTitleStyle(titleView);
		titleView.setText(ViewUtils.getString(R.string.arbb_title_swinfo));
	}

	@Override
	protected void initView() {
		tipView = (TextView) ViewUtils.findView(this, R.id.arbb_Tip);
		if (TextUtils.isEmpty(babyId)) {
			tipView.setText(ViewUtils.getString(R.string.arbb_usernick_change));

		} else {
			tipView.setText(ViewUtils.getString(R.string.arbb_nick));
		}
		nickEdit = (EditText) ViewUtils.findView(this, R.id.arbb_SwitchCon);
		ViewUtils.findView(this, R.id.arbb_SwitchCancel, this);
		ViewUtils.findView(this, R.id.arbb_Complete, this);
		nickEdit.addTextChangedListener(new MaxLengthWatcher(this));
	}

	private void submit() {
		String nickname = ViewUtils.getText(nickEdit);

		if (TextUtils.isEmpty(nickname)) {
			// The empty-field message is filled in with the current tip text, so it names
			// whichever nickname is being edited.
			ToastUtils.show(String.format(ViewUtils.getString(R.string.arbb_no_empty),
					ViewUtils.getText(tipView)));
		} else {
			// 3：修改宝宝昵称，1：修改用户昵称
			if (!TextUtils.isEmpty(babyId)) {
				updateNickname(3, nickname);
			} else {
				updateNickname(1, nickname);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Any other clicked view is ignored; initView registers only the complete and cancel
		// buttons with this listener.
		if (view.getId() == R.id.arbb_Complete) {
			submit();
		} else if (view.getId() == R.id.arbb_SwitchCancel) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switchinfo);
		// Read before initView, which picks the tip text from babyId.
		babyId = getIntent().getStringExtra("change");
		ArbbLog.info("arbb",
				"修改宝宝的昵称，传过来的宝宝Id是" + babyId);
		if (nickLoadingDialog == null) {

			nickLoadingDialog = new LoadingDialog(this);
		}
		// initView needs both the inflated layout and babyId, so it must come after them.
		initView();
	}

	LoadingDialog nickLoadingDialog;

}
