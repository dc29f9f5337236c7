// Stand-in for com.zhy.view.flowlayout.TagFlowLayout (not served by any registry): a FlowLayout of
// the views a TagAdapter makes. A tap toggles a tag (View.setSelected shows it) and reports the
// selected positions. The XML attribute max_select (integer) caps the selection; with 1 a tap moves
// the single selection to the tapped tag.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private final Set<Integer> mSelected = new HashSet<Integer>();
    private int mMaxSelect = -1;
    private OnSelectListener mOnSelectListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("max_select".equals(attrs.getAttributeName(i))) {
                mMaxSelect = attrs.getAttributeIntValue(i, -1);
            }
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<Integer>(mSelected);
    }

    public void setAdapter(TagAdapter adapter) {
        adapter.mLayout = this;
        mSelected.clear();
        mSelected.addAll(adapter.mPreSelected);
        removeAllViews();
        for (int i = 0; i < adapter.mDatas.length; i++) {
            @SuppressWarnings("unchecked")
            View tag = adapter.getView(this, i, adapter.mDatas[i]);
            final int position = i;
            tag.setSelected(mSelected.contains(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(position);
                }
            });
            addView(tag);
        }
    }

    private void toggle(int position) {
        if (mSelected.contains(position)) {
            mSelected.remove(position);
        } else if (mMaxSelect == 1) {
            mSelected.clear();
            mSelected.add(position);
        } else if (mMaxSelect > 0 && mSelected.size() >= mMaxSelect) {
            return;
        } else {
            mSelected.add(position);
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(mSelected.contains(i));
        }
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(new HashSet<Integer>(mSelected));
        }
    }
}
