/*
 * Contract an adapter meets so the asymmetric grid can count items, read each item's spans through
 * getItem, and create and bind AsymmetricViewHolder wrappers sized by column width.
 */
package com.alnonor.offers.assymetric_grid_view.assymetric;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

interface AGVBaseAdapter<T extends RecyclerView.ViewHolder> {

  int getActualItemCount();

  AsymmetricItem getItem(int position);

  void notifyDataSetChanged();

  void onBindAsymmetricViewHolder(AsymmetricViewHolder<T> asymmetricViewHolder, ViewGroup parent, int position);

  AsymmetricViewHolder<T> onCreateAsymmetricViewHolder(int viewType, ViewGroup parent, int columnWidth);

  int getItemViewType(int position);
}
