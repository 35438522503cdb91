/*
 * Shows a list of BbFitBean rows with the convertView and ViewHolder pattern. A new row is
 * inflated and its child views are looked up once; a reused row gets its holder back from the view
 * tag. Each bind resets the colors, tints the sort label and divider from the bean's color string,
 * and then loads the thumbnail and the three text fields.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.adapter;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.ImageLoaderHelper;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ViewUtils;
import oms.mmc.fortunetelling.tools.airongbaobao.model.BbFitBean;
import oms.mmc.fortunetelling.tools.airongbaobao.widget.RoundImageView;

/**
 * @描述 BbFitBean列表的适配器
 */
public class BbFitAdapter extends BaseAdapter {

    private List<BbFitBean> fits;
    private Context context;

    public BbFitAdapter(List<BbFitBean> fits,Context context) {
        this.fits = fits;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return fits == null ? 0 : fits.size();
    }

    @Override
    public Object getItem(int position) {
        return fits.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a new row pays for inflation and findViewById; setTag links the holder to the view
        // so it can be found on reuse.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bbfit, null);
            viewHolder.thumb = (RoundImageView) convertView.findViewById(R.id.arbb_Riv);
            viewHolder.line = convertView.findViewById(R.id.arbb_Line_BbItem);
            viewHolder.sortText = (TextView) convertView.findViewById(R.id.arbb_SortBb_Tv);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.arbb_TitleBb_Tv);
            viewHolder.descText = (TextView) convertView.findViewById(R.id.arbb_DescrBb_Tv);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Reads the list directly, so it must be non-null whenever getCount is above zero.
        BbFitBean bbFitBean = fits.get(position);
        String catTypeColor = bbFitBean.getCatTypeColor();
        // One color string tints both the sort label and the divider line. Without a usable one
        // they get the layout's color back, not the last row's.
        viewHolder.sortText.setTextColor(ViewUtils.getColor(R.color.arbb_press_bottom));
        viewHolder.line.setBackgroundColor(ViewUtils.getColor(R.color.arbb_press_bottom));
        // A string that Color.parseColor rejects, such as "abc", throws inside the try and is
        // logged, which leaves the default color set above.
        if (! TextUtils.isEmpty(catTypeColor)){
            try {
                viewHolder.sortText.setTextColor(Color.parseColor(catTypeColor));
                viewHolder.line.setBackgroundColor(Color.parseColor(catTypeColor));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Every field is written, a null one too (no image, empty text), so a reused row keeps
        // nothing of the last item.
        ImageLoaderHelper.displayImage(bbFitBean.getThumb(), viewHolder.thumb);
        viewHolder.sortText.setText(bbFitBean.getSort());
        viewHolder.titleText.setText(bbFitBean.getTitle());
        viewHolder.descText.setText(bbFitBean.getDescription());
        return convertView;
    }

    /**
     * Holds the five child views of one row so that binding needs no view lookups.
     */
    private class ViewHolder {
        private RoundImageView thumb;
        private View line;
        private TextView sortText;
        private TextView titleText;
        private TextView descText;
    }
}
