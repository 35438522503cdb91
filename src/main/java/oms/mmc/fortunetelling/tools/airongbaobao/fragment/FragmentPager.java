/*
 * Adapts an ArLoadFragment to CommonPager by forwarding content creation and data loading to it.
 * The fragment's root view is inflated only once and cached on the fragment.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import oms.mmc.fortunetelling.tools.airongbaobao.page.CommonPager;

class FragmentPager extends CommonPager {
    final ArLoadFragment fragment;
    final LayoutInflater inflater;
    final ViewGroup container;
    final Bundle savedState;

    FragmentPager(ArLoadFragment fragment, Context context, LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        super(context);
        this.fragment = fragment;
        this.inflater = inflater;
        this.container = container;
        this.savedState = savedState;
    }

    @Override
    public View createContentView() {
        if (fragment.rootView == null) {
            fragment.rootView = fragment.createContentView(inflater, container, savedState);
        }

        // initView and initData run on every createContentView call, even with a cached root, so
        // views are looked up and rebound each time; initView must come first because initData
        // uses its fields.
        fragment.initView(fragment.rootView);
        fragment.initData();
        return fragment.rootView;
    }

    @Override
    public LoadResult loadData() {
        return fragment.loadData();
    }
}
