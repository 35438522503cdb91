/*
 * Shows doctor cards in a RecyclerView, each card a third of the screen width left after the
 * margins. The constructor works out one card size, each new holder applies it, and bind fills in
 * the name, description and image. Each bind makes a DoctorClickListener that passes the card and
 * its bound position to the listener given to setListener.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.adapter;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.ImageLoaderHelper;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.model.DoctorBean;

/**
 * @描述 医生的适配器
 */
public class DoctorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private LayoutInflater inflater;
	/**
	 * Package-private so that DoctorClickListener can read it when a click happens; while it is
	 * null, clicks are ignored.
	 */
	OnItemClickListener listener;
	private List<DoctorBean> doctors;
	private DisplayMetrics metrics;
	private int itemWidth;
	private int itemHeight;
	private int position;
	private Context context;

	public DoctorAdapter(Context context, List<DoctorBean> doctors) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.doctors = doctors;
		if (metrics == null){
			metrics = context.getResources().getDisplayMetrics();
			// Example: on a screen 1080 px wide where dipToPx(12) gives 36 px, the card is (1080 -
			// 72 - 36) / 3 = 324 px wide and (int) (324 * 1.6) = 518 px high.
			itemWidth = (metrics.widthPixels  - ViewUtils.dipToPx(context, 12f) * 2 - 36 ) / 3;
			itemHeight = (int) (itemWidth * 1.6);
		}
	}

	@Override
	public int getItemCount() {
		return doctors == null ? 0 : doctors.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new DoctorViewHolder(inflater.inflate(R.layout.item_doctors_arfind, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((DoctorViewHolder)holder).bind(doctors.get(position), position);
		// Overwritten on every bind, so it holds the row bound last, not the visible or clicked
		// row.
		this.position = position;
	}

    public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 返回item的高度
	 * @return
	 */
	public int getItemHeight() {
		// Card height plus 15 dp; in the example above, if dipToPx(15) gives 45 px, the result is
		// 518 + 45 = 563.
		return itemHeight + ViewUtils.dipToPx(context, 15f);
	}
	class DoctorViewHolder extends RecyclerView.ViewHolder {
		final DoctorAdapter adapter = DoctorAdapter.this;
		ImageView image;
		TextView nameText;
		TextView descText;
		LinearLayout rootLayout;
		public DoctorViewHolder(View view){
			super(view);
			image = (ImageView) view.findViewById(R.id.arbb_Doc_ItemIv);
			nameText = (TextView) view.findViewById(R.id.arbb_DocName_ItemTv);
			descText = (TextView) view.findViewById(R.id.arbb_DocDeta_ItemTv);
			rootLayout = (LinearLayout) view.findViewById(R.id.arbb_DocRoot_ItemCv);
			// Applied once for each holder, so every card gets the size worked out in the
			// constructor.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
					(itemWidth, itemHeight);
			rootLayout.setLayoutParams(params);

		}

		private void bind(DoctorBean doctorBean, final int position) {
			if (doctorBean != null) {
				String imgurl = doctorBean.getImgurl();
				String name = doctorBean.getName();
				String descripe = doctorBean.getDescripe();
				// Empty values are written too, so a reused card shows nothing of the last doctor.
				nameText.setText(name);
				descText.setText(descripe);
				ImageLoaderHelper.displayImage(imgurl, image);
			}
			// A new listener is set on every bind, even when the bean is null, so a recycled card
			// reports its current position.
			rootLayout.setOnClickListener(new DoctorClickListener(this, position));
		}
	}
	/**
	 * 获得最后绑定的item位置
	 * @return
	 */
	public int getPosition() {
		return position;
	}
	/**
	 * item点击方法接口
	 */
	public interface OnItemClickListener{
		void onItemClick(View view, int position);
	}
}
