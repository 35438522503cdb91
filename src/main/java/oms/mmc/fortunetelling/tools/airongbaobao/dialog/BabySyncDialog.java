/*
 * Shows the babies not yet bound to an account, lets the user tick which ones to bind, and sends
 * the ticked ids to the server. The constructor keeps only entries whose bind user id is "0" and
 * pre-ticks them by writing the current user id into them. A row click toggles between that id and
 * "0". The confirm and cancel listeners read the shared babies list and listener, and confirm
 * calls submitBind, whose reply BabyBindListener uses to save the same ticked entries locally.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.dialog;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.tools.airongbaobao.adapter.DefaultItemListener;
import oms.mmc.fortunetelling.tools.airongbaobao.adapter.BabyListAdapter;
import oms.mmc.fortunetelling.tools.airongbaobao.database.BabyData;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ArbbApi;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.iml.OnDialogListener;
import oms.mmc.fortunetelling.tools.airongbaobao.keys.DataKeys;

/**
 * 选择未绑定的宝宝并提交后台绑定
 *
 */
public class BabySyncDialog extends BaseDialog implements AdapterView.OnItemClickListener {

	private TextView confirmButton, cancelButton, haveSyncText, noSyncText;
	private ListView haveSyncList, noSyncList;
	private BabyListAdapter adapter;
	private Activity activity;
	/**
	 * Holds the same BabyData objects the caller passed in, so ticking and unticking also change
	 * the caller's objects.
	 */
	List<BabyData> babies;
	OnDialogListener listener;
	/**
	 * Scratch buffer shared by row binding and submitBind; each clears it before or after use.
	 */
	private StringBuilder sb = new StringBuilder();

	public BabySyncDialog(Context context, List<BabyData> babies) {
		super(context);
		filterUnboundBabies(babies);
		// The context must be an Activity; its layout inflater feeds the list adapter.
		activity = (Activity) context;
	}

	private void filterUnboundBabies(List<BabyData> datas) {
		babies = new ArrayList<BabyData>();

		if (datas != null) {
			for (int i = 0; i < datas.size(); i++) {
				BabyData baby = datas.get(i);
				// 绑定用户为"0"表示未绑定，默认选中当前用户
				if ("0".equals(baby.getBindUserId())) {
					String userKey = BabyDataManager
							.getValue(DataKeys.getUserKey(0));
					baby.setBindUserId(userKey);
					babies.add(baby);
				}
			}
		}
	}

	@Override
	protected void applyWindowLayout() {
		DisplayMetrics outMetrics = getContext().getResources()
				.getDisplayMetrics();
		int height = outMetrics.heightPixels;
		int width = outMetrics.widthPixels;

		// Unlike the base layout, the window takes the full screen height.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.height = height;
		lp.width = width;
		lp.gravity = Gravity.CENTER;

		getWindow().setAttributes(lp);
	}

	public void setOnDialogListener(OnDialogListener listener) {
		this.listener = listener;
	}

	@Override
	protected void initViews() {
		cancelButton = (TextView) findViewById(R.id.arbb_Cancel_Out);
		confirmButton = (TextView) findViewById(R.id.arbb_Confirm_Out);

		haveSyncList = (ListView) findViewById(R.id.arbb_HaveSyn_Lw);
		noSyncList = (ListView) findViewById(R.id.arbb_NoSyn_Lw);

		haveSyncText = (TextView) findViewById(R.id.arbb_HaveSyn_Tv);
		noSyncText = (TextView) findViewById(R.id.arbb_NoSyn_Tv);

		noSyncList.setOnItemClickListener(this);
		haveSyncList.setOnItemClickListener(this);

		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyWindowLayout();
		// The layout is set before initViews because the findViewById lookups need it.
		setContentView(R.layout.dialog_tbbaby);
		initViews();
		refreshList();

		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	private void refreshList() {
		// With nothing to bind, the unbound section is hidden and no adapter is made, so no row in
		// it can be clicked.
		if (babies.size() <= 0) {
			noSyncText.setVisibility(View.GONE);
			noSyncList.setVisibility(View.GONE);
		} else {
			noSyncText.setVisibility(View.VISIBLE);
			noSyncList.setVisibility(View.VISIBLE);
			adapter = new BabyListAdapter(activity.getLayoutInflater(),
					new BabyAdapter());
			adapter.setData(babies);
			noSyncList.setAdapter(adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		int id = parent.getId();
		String userKey = BabyDataManager.getValue(DataKeys
				.getUserKey(0));
		// Only the unbound list is handled; a tick stores the current user id, an untick stores
		// "0", then the adapter redraws the rows.
		if (id == R.id.arbb_NoSyn_Lw) {
			BabyData baby = babies.get(position);
			if ("0".equals(baby.getBindUserId())) {
				baby.setBindUserId(userKey);
			} else {
				baby.setBindUserId("0");
			}
			adapter.notifyDataSetChanged();
		}
	}

	private class BabyAdapter extends
			DefaultItemListener<BabyData> {

		@Override
		public View createView(LayoutInflater inflater, int position, BabyData baby) {
			return inflater.inflate(R.layout.item_list_nosyn, null);
		}

		@Override
		public void bindView(View view, int position, BabyData baby) {
			ImageView imageView = (ImageView) view
					.findViewById(R.id.arbb_NoSyn_Iv);
			TextView textView = (TextView) view
					.findViewById(R.id.arbb_NoSynItem_Tv);

			if ("0".equals(baby.getBindUserId())) {
				imageView.setSelected(false);
			} else {
				imageView.setSelected(true);
			}
			
			// Builds "name gender birth": name A, gender "0" and birth B give "A 女 B", and any
			// other gender gives "男"; the buffer is emptied afterwards for the next row.
			sb.append(baby.getName());
			sb.append(" ");
			if ("0".equals(baby.getGender())) {
				sb.append("女");
			} else {
				sb.append("男");
			}
			sb.append(" ");
			sb.append(baby.getBirth());
			
			textView.setText(sb.toString());
			sb.delete(0, sb.length());
		}
	}

	final void submitBind() {
		sb.delete(0, sb.length());
		// Joins the ids of ticked entries with "#": ticked ids 12 and 34 give "12#34". Null
		// entries are skipped, and an empty selection sends an empty string.
		for (int i = 0; i < babies.size(); i++) {
			BabyData baby = babies.get(i);
			if (baby == null) {
				continue;
			}
			if (!"0".equals(baby.getBindUserId())) {
				if (sb.length() > 0) {
					sb.append("#");
				}
				sb.append(baby.getBabyId());
			}
		}
		ArbbApi.getInstance().bindBaby(sb.toString(), new BabyBindListener(this));
	}

}
