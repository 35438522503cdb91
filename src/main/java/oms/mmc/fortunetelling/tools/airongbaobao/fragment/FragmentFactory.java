/*
 * Caches one fragment per tab index in a static sparse array, creating it on first request and
 * returning that same instance afterwards, until releaseAll drops the whole cache.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import android.util.SparseArray;

public class FragmentFactory {
	private static SparseArray<ArBaseFragment> instances;

	public static SparseArray<ArBaseFragment> getInstances() {
		return instances;
	}

	public static ArBaseFragment getFragment(int index) {
		if (instances == null) {
			instances = new SparseArray<ArBaseFragment>();
		}
		ArBaseFragment fragment = instances.get(index);
		if (fragment == null) {
			switch (index) {
			case 0:
				fragment = new HomeFragment();
				break;
			case 1:
				fragment = new FindFragment();
				break;
			case 2:
				fragment = new MeFragment();
				break;
			}
			// An index other than 0, 1 or 2 leaves fragment null, and that null is stored and
			// returned; a later call for that index goes through the switch again.
			instances.put(index, fragment);
		}
		return fragment;
	}

	public static void releaseAll(){
		if( instances != null && instances.size() >= 0 ){
			instances.clear();
			// Nulling the field makes the next getFragment build a fresh array and fresh
			// fragments.
			instances = null;
		}
	}

}
