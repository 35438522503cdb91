/*
 * Keeps one fragment for each pager position in a static SparseArray and creates it on the first
 * request. The cache lasts until clearCache drops it, and the next getFragment call then builds a
 * new array.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import android.os.Bundle;
import android.util.SparseArray;

/**
 * fragment 缓存工厂类
 */
public class ArFragmentFactory {

	private static SparseArray<ArLoadFragment> fragmentCache;

	//按位置取缓存的 fragment，没有则新建并缓存
	public static ArLoadFragment getFragment(int position, String fitSign) {
		if (null == fragmentCache) {
			fragmentCache = new SparseArray<>();
		}
		ArLoadFragment fragment = fragmentCache.get(position);
		Bundle args = new Bundle();
		if (fragment == null) {
			switch (position) {
			case 0://宝宝舒适度
				fragment = new XtFitFragment();
				break;
			case 1://健康分析
				fragment = new HealthAnalysisFragment();
				break;
			case 2://宝宝适合？
				fragment = new BbFitFragment();
				break;
			}
			// The fit sign goes into the arguments only when the fragment is created, so a cached
			// fragment keeps the sign it was first built with.
			args.putString("fitanalysign", fitSign);
			fragment.setArguments(args);
			fragmentCache.put(position, fragment);
		}
		return fragment;
	}

	public static void clearCache() {
		if (null != fragmentCache && fragmentCache.size() >= 0) {
			fragmentCache.clear();
			fragmentCache = null;
		}
	}
}
