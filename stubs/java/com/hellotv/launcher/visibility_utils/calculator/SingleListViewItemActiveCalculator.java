// Stand-in for com.hellotv.launcher.visibility_utils.calculator.SingleListViewItemActiveCalculator
// (list visibility utils, outside code no registry serves). Keeps one item active: when the list comes to rest it measures
// every visible row and activates the most visible one (the active one wins a tie), deactivating
// the one before. After a user scroll the active item is left alone if it is still the most
// visible; a call with no scroll before it (a new list, a replay) activates the winner again.
package com.hellotv.launcher.visibility_utils.calculator;

import android.view.View;
import android.widget.AbsListView;

import com.hellotv.launcher.visibility_utils.items.ListItem;
import com.hellotv.launcher.visibility_utils.scroll_utils.ItemsPositionGetter;

import java.util.List;

public class SingleListViewItemActiveCalculator implements ListItemsVisibilityCalculator {

    public interface Callback {
        void activateNewCurrentItem(ListItem item, View view, int position);

        void deactivateCurrentItem(ListItem item, View view, int position);
    }

    private final Callback mCallback;
    private final List<? extends ListItem> mItems;
    private int mActivePosition = -1;
    private View mActiveView;
    private boolean mScrolled;

    public SingleListViewItemActiveCalculator(Callback callback, List<? extends ListItem> items) {
        mCallback = callback;
        mItems = items;
    }

    @Override
    public void onScroll(ItemsPositionGetter itemsPositionGetter, int firstVisibleItem, int visibleItemCount, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            mScrolled = true;
        }
    }

    @Override
    public void onScrollStateIdle(ItemsPositionGetter itemsPositionGetter, int firstVisiblePosition, int lastVisiblePosition) {
        int best = -1, bestPercents = -1;
        View bestView = null;
        for (int position = firstVisiblePosition; position <= lastVisiblePosition && position < mItems.size(); position++) {
            View view = itemsPositionGetter.getChildAt(position - firstVisiblePosition);
            if (view == null) {
                continue;
            }
            int percents = mItems.get(position).getVisibilityPercents(view);
            if (percents > bestPercents || (percents == bestPercents && position == mActivePosition)) {
                best = position;
                bestPercents = percents;
                bestView = view;
            }
        }
        boolean scrolled = mScrolled;
        mScrolled = false;
        if (best < 0 || (scrolled && best == mActivePosition && bestView == mActiveView)) {
            return;
        }
        if (mActivePosition >= 0 && mActivePosition != best && mActivePosition < mItems.size()) {
            mCallback.deactivateCurrentItem(mItems.get(mActivePosition), mActiveView, mActivePosition);
        }
        mActivePosition = best;
        mActiveView = bestView;
        mCallback.activateNewCurrentItem(mItems.get(best), bestView, best);
    }
}
