package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import oms.mmc.fortunetelling.tools.airongbaobao.adapter.DoctorAdapter;

/**
 * Adds a left gap of 18 pixels to the items at position 1 or 2. Otherwise it keeps the
 * offsets set by the base class.
 */
class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    final FindFragment fragment;

    final DoctorAdapter adapter;

    GridSpacingDecoration(FindFragment fragment, DoctorAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int adapterPosition = parent.getChildAdapterPosition(view);
        if (adapterPosition == 1) {
            outRect.left = 18;
        } else if (adapterPosition == 2) {
            outRect.left = 18;
        }
    }
}
