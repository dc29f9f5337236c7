/*
 * Parcelable grid item that reports how many columns and rows it spans.
 */
package com.alnonor.offers.assymetric_grid_view.assymetric;

import android.os.Parcelable;

public interface AsymmetricItem extends Parcelable {
    int getColumnSpan();

    int getRowSpan();
}
