// Stand-in for com.hellotv.launcher.visibility_utils.calculator.ListItemsVisibilityCalculator (list
// visibility utils, outside code no registry serves): picks the active list item from what the list shows.
package com.hellotv.launcher.visibility_utils.calculator;

import com.hellotv.launcher.visibility_utils.scroll_utils.ItemsPositionGetter;

public interface ListItemsVisibilityCalculator {
    void onScrollStateIdle(ItemsPositionGetter itemsPositionGetter, int firstVisiblePosition, int lastVisiblePosition);

    void onScroll(ItemsPositionGetter itemsPositionGetter, int firstVisibleItem, int visibleItemCount, int scrollState);
}
