/* Stand-in for the maker's app framework (oms.mmc.app.adapter.ItemListener): builds and binds the
 * rows of a BaseItemAdapter. */
package oms.mmc.app.adapter;

import android.view.LayoutInflater;
import android.view.View;

public interface ItemListener<T> {

    View createView(LayoutInflater inflater, int position, T data);

    void bindView(View view, int position, T data);

    void onItemClick(View view, T data);
}
