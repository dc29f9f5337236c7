/*
 * Callback contract with separate methods for a short and a long Home press.
 */
package com.alnonor.offers.utils;

public interface OnHomePressedListener {
        void onHomePressed();
        void onHomeLongPressed();
    }
