// Stand-in for com.hellotv.launcher.visibility_utils.items.ListItem (list visibility utils,
// outside code no registry serves): a list item that reports how much of its row shows and can be made the active one.
package com.hellotv.launcher.visibility_utils.items;

import android.view.View;

public interface ListItem {
    /** Part of the row view that shows on screen, 0 to 100. */
    int getVisibilityPercents(View view);

    void setActive(View newActiveView, int newActiveViewPosition);

    void deactivate(View currentView, int position);
}
