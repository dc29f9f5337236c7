package com.alnonor.offers.adapters;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * EndOfRecyclerItemIndicator for lists of short rows, where one screen shows many items: the next
 * page is asked for once the list is within VISIBLE_THRESHOLD (10) items of its end. Calls repeat
 * on later scrolls until the caller's loading flag stops them; current_page is 2 for the first
 * call and one more each time the list has grown since the previous call.
 */
public abstract class EndOfRecyclerItemIndicatorForSmallItems extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 10;

    private final LinearLayoutManager mLinearLayoutManager;
    private int previousTotal = 0;
    private int currentPage = 1;

    public EndOfRecyclerItemIndicatorForSmallItems(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy <= 0) {
            return;
        }
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (lastVisibleItem + VISIBLE_THRESHOLD >= totalItemCount - 1) {
            if (totalItemCount > previousTotal) {
                previousTotal = totalItemCount;
                currentPage++;
            }
            onLoadMore(currentPage);
        }
    }

    public abstract void onLoadMore(int current_page);
}
