package com.alnonor.offers.assymetric_grid_view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alnonor.offers.assymetric_grid_view.assymetric.AsymmetricRecyclerView;
import com.alnonor.offers.assymetric_grid_view.bean.ItemImage;
import com.alnonor.offers.assymetric_grid_view.bean.ItemList;

import java.util.List;

/**
 * One row per ItemList; each row is an asymmetric grid of the list's images. maxDisplaySize is how
 * many images each grid shows and totalSize how many exist in all.
 */
public class ParentAdapter extends RecyclerView.Adapter<ParentAdapter.RowViewHolder> {

    /**
     * Columns of a grid with at least this many tiles; fewer tiles get one column each.
     */
    private static final int MAX_COLUMNS = 3;

    private final Context mContext;
    private final List<ItemList> mItemList;
    private final int mMaxDisplaySize;
    private final int mTotalSize;

    public ParentAdapter(Context context, List<ItemList> itemList, int maxDisplaySize, int totalSize) {
        mContext = context;
        mItemList = itemList;
        mMaxDisplaySize = maxDisplaySize;
        mTotalSize = totalSize;
    }

    static class RowViewHolder extends RecyclerView.ViewHolder {
        final AsymmetricRecyclerView gridView;

        RowViewHolder(AsymmetricRecyclerView gridView) {
            super(gridView);
            this.gridView = gridView;
        }
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AsymmetricRecyclerView gridView = new AsymmetricRecyclerView(parent.getContext(), null);
        gridView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView.setNestedScrollingEnabled(false);
        return new RowViewHolder(gridView);
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        List<ItemImage> images = mItemList.get(position).getItemImages();
        holder.gridView.setRequestedColumnCount(Math.max(1, Math.min(images.size(), MAX_COLUMNS)));
        holder.gridView.setAdapter(new ChildAdapter(mContext, images, mMaxDisplaySize, mTotalSize));
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }
}
