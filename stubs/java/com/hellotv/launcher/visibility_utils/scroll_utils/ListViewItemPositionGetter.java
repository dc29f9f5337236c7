// Stand-in for com.hellotv.launcher.visibility_utils.scroll_utils.ListViewItemPositionGetter (list
// visibility utils, outside code no registry serves): the row views of a ListView.
package com.hellotv.launcher.visibility_utils.scroll_utils;

import android.view.View;
import android.widget.ListView;

public class ListViewItemPositionGetter implements ItemsPositionGetter {

    private final ListView mListView;

    public ListViewItemPositionGetter(ListView listView) {
        mListView = listView;
    }

    @Override
    public View getChildAt(int index) {
        return mListView.getChildAt(index);
    }
}
