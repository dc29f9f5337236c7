/*
 * RecyclerView adapter base that must also expose each position's AsymmetricItem, from which the
 * grid reads spans.
 */
package com.alnonor.offers.assymetric_grid_view.assymetric;

import android.support.v7.widget.RecyclerView;

public abstract class AGVRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>{

    public abstract AsymmetricItem getItem(int position);

}
