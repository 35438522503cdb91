/*
 * Connects a loading activity to CommonPager. Building the content view asks the activity for its
 * view, tells it the view is attached and then runs initData, while loading data delegates to
 * fetchData.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import android.content.Context;
import android.view.View;

import oms.mmc.fortunetelling.tools.airongbaobao.page.CommonPager;

class ArbbLoadPager extends CommonPager {
    final ArbbLoadActivity activity;

    ArbbLoadPager(ArbbLoadActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public View createContentView() {
        // initData runs only after the view exists and has been attached.
        View contentView = activity.createContentView();
        activity.onContentAttached(contentView);
        activity.initData();
        return contentView;
    }

    @Override
    public LoadResult loadData() {
        return activity.fetchData();
    }
}
