/*
 * Holder that reuses another holder's itemView and keeps that holder in wrappedViewHolder so
 * binding code can reach it; the View-only constructor leaves wrappedViewHolder null.
 */
package com.alnonor.offers.assymetric_grid_view.assymetric;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AsymmetricViewHolder<VH extends RecyclerView.ViewHolder> extends RecyclerView.ViewHolder {

    final VH wrappedViewHolder;

    public AsymmetricViewHolder(VH viewHolder){
        super(viewHolder.itemView);
        wrappedViewHolder = viewHolder;
    }

    public AsymmetricViewHolder(View itemView){
        super(itemView);
        wrappedViewHolder = null;
    }
}
