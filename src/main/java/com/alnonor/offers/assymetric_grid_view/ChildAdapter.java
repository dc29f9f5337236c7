package com.alnonor.offers.assymetric_grid_view;

import android.content.Context;
import android.view.ViewGroup;

import com.alnonor.offers.assymetric_grid_view.assymetric.AGVRecyclerViewAdapter;
import com.alnonor.offers.assymetric_grid_view.assymetric.AsymmetricItem;
import com.alnonor.offers.assymetric_grid_view.bean.ItemImage;

import java.util.List;

/**
 * The tiles of one grid. mDisplay is how many tiles are shown and mTotal how many items exist, so
 * the last shown tile can say "+N" (see ViewHolder.bind).
 */
class ChildAdapter extends AGVRecyclerViewAdapter<ViewHolder> {

    /**
     * Static so that ViewHolder can start screens from a tile; the last adapter created sets it.
     */
    static Context mCon;

    private final List<ItemImage> items;
    private final int mDisplay;
    private final int mTotal;

    ChildAdapter(Context context, List<ItemImage> items, int mDisplay, int mTotal) {
        mCon = context;
        this.items = items;
        this.mDisplay = mDisplay;
        this.mTotal = mTotal;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, viewType, items);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(items, position, mDisplay, mTotal);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public AsymmetricItem getItem(int position) {
        return items.get(position);
    }
}
