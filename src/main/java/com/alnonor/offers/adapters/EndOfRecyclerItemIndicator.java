package com.alnonor.offers.adapters;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore while the list scrolls down to within 5 items of its end. It is
 * called again on later scrolls until the caller's own loading flag stops it, so a failed load is
 * retried on the next scroll. current_page is the page to load: 2 for the first call, one more
 * each time the list has grown since the previous call.
 */
public abstract class EndOfRecyclerItemIndicator extends RecyclerView.OnScrollListener {

    private final int visibleThreshold;
    private final LinearLayoutManager mLinearLayoutManager;
    private int previousTotal = 0;
    private int currentPage = 1;

    public EndOfRecyclerItemIndicator(LinearLayoutManager linearLayoutManager) {
        this(linearLayoutManager, 5);
    }

    EndOfRecyclerItemIndicator(LinearLayoutManager linearLayoutManager, int visibleThreshold) {
        this.mLinearLayoutManager = linearLayoutManager;
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy <= 0) {
            return;
        }
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (lastVisibleItem + visibleThreshold >= totalItemCount - 1) {
            if (totalItemCount > previousTotal) {
                previousTotal = totalItemCount;
                currentPage++;
            }
            onLoadMore(currentPage);
        }
    }

    public abstract void onLoadMore(int current_page);
}
