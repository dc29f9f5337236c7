package com.alnonor.offers.adapters;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * EndOfRecyclerItemIndicator that also reports scrolling for floating controls: onScroll on every
 * scroll, onHide once the list has moved HIDE_THRESHOLD pixels down while the controls are shown,
 * onShow once it has moved that far up (or reached the top) while they are hidden.
 */
public abstract class EndOfRecyclerItemIndicatorHideShow extends EndOfRecyclerItemIndicator {

    private static final int HIDE_THRESHOLD = 20;

    private final LinearLayoutManager mLinearLayoutManager;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    public EndOfRecyclerItemIndicatorHideShow(LinearLayoutManager linearLayoutManager) {
        super(linearLayoutManager);
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        onScroll();

        if (mLinearLayoutManager.findFirstVisibleItemPosition() == 0) {
            if (!controlsVisible) {
                onShow();
                controlsVisible = true;
            }
            scrolledDistance = 0;
        } else {
            if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
                onHide();
                controlsVisible = false;
                scrolledDistance = 0;
            } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
                onShow();
                controlsVisible = true;
                scrolledDistance = 0;
            }
            // Only movement towards the state change counts
            if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
                scrolledDistance += dy;
            }
        }

        super.onScrolled(recyclerView, dx, dy);
    }

    public abstract void onHide();

    public abstract void onShow();

    public abstract void onScroll();
}
