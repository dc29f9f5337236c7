// Stand-in for com.hellotv.launcher.visibility_utils.scroll_utils.ItemsPositionGetter (list
// visibility utils, outside code no registry serves): gives the row views a list shows, first visible row at index 0.
package com.hellotv.launcher.visibility_utils.scroll_utils;

import android.view.View;

public interface ItemsPositionGetter {
    View getChildAt(int index);
}
