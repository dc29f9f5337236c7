/*
 * Grid-side contract covering column geometry, spacing, divider height, debug and reordering
 * flags, and dispatch of item clicks and long clicks.
 */
package com.alnonor.offers.assymetric_grid_view.assymetric;

import android.view.View;

interface AsymmetricView {

  int getColumnWidth();

  int getNumColumns();

  boolean fireOnItemLongClick(int positionInDataSource, View view);

  int getDividerHeight();

  boolean isDebugging();

  int getRequestedHorizontalSpacing();

  void fireOnItemClick(int mActualAdapterPosition, View mCardView);

  boolean isAllowReordering();

}
