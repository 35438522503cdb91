/*
 * Pager adapter over a growable list of ready-made views. Each page object is the View itself,
 * attached to the container on instantiation and removed on destruction.
 */
package oms.mmc.viewpaper.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.viewpaper.viewpager.ViewAddListener;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views = new ArrayList<>();
    private Context context;

    public ViewPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * 添加一个View
     */
    public void addView(View v) {
        this.views.add(v);
        notifyDataSetChanged();
    }

    /**
     * 添加一个View到指定的位置
     */
    public void addView(View v, int position) {
        // position must be from 0 to size, as List.add requires.
        this.views.add(position, v);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A context implementing ViewAddListener is told of each view before it is attached.
        if (context instanceof ViewAddListener) {
            ((ViewAddListener) context).onViewAdded(view, position);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
    	// POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so views
    	// inserted mid-list appear.
    	return POSITION_NONE;
    }
}
