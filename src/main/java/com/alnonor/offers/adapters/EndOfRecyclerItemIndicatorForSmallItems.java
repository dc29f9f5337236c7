package com.alnonor.offers.adapters;

import android.support.v7.widget.LinearLayoutManager;

/**
 * EndOfRecyclerItemIndicator for lists of short rows, where one screen shows many items: the next
 * page is asked for once the list is within 10 items of its end.
 */
public abstract class EndOfRecyclerItemIndicatorForSmallItems extends EndOfRecyclerItemIndicator {

    public EndOfRecyclerItemIndicatorForSmallItems(LinearLayoutManager linearLayoutManager) {
        super(linearLayoutManager, 10);
    }
}
