// Stand-in for com.zhy.view.flowlayout.TagAdapter (not served by any registry): the tags a
// TagFlowLayout shows, the view for each, and the positions selected in advance.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

public abstract class TagAdapter<T> {

    final T[] mDatas;
    final Set<Integer> mPreSelected = new HashSet<Integer>();
    TagFlowLayout mLayout;

    public TagAdapter(T[] datas) {
        mDatas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void setSelectedList(int... positions) {
        Set<Integer> set = new HashSet<Integer>();
        for (int position : positions) {
            set.add(position);
        }
        setSelectedList(set);
    }

    /** Replaces the selection; a layout already showing this adapter rebuilds its tags. */
    public void setSelectedList(Set<Integer> set) {
        mPreSelected.clear();
        if (set != null) {
            mPreSelected.addAll(set);
        }
        if (mLayout != null) {
            mLayout.setAdapter(this);
        }
    }
}
