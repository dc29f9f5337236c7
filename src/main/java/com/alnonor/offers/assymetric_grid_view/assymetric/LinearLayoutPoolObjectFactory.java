/*
 * Pool factory that builds each new pooled object as an empty LinearLayout from the stored
 * Context, with no attribute set.
 */
package com.alnonor.offers.assymetric_grid_view.assymetric;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutPoolObjectFactory implements PoolObjectFactory<LinearLayout> {

  private final Context context;

  public LinearLayoutPoolObjectFactory(Context context) {
    this.context = context;
  }

  @Override public LinearLayout createObject() {
    return new LinearLayout(context, null);
  }
}
