/*
 * Supplies a new instance of T whenever a pool needs one.
 */
package com.alnonor.offers.assymetric_grid_view.assymetric;

public interface PoolObjectFactory<T> {

  T createObject();
}
