package com.alnonor.offers.assymetric_grid_view.assymetric;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of square cells, getNumColumns() wide, whose items cover getColumnSpan() x getRowSpan()
 * cells. Items are placed in adapter order, each into the first free block that fits, scanning
 * rows from the top and cells from the left; a 2 x 2 item followed by two 1 x 1 items in three
 * columns gives one big tile with the two small ones stacked beside it. The adapter must be an
 * AGVRecyclerViewAdapter. The view does not scroll; it is as tall as its rows.
 */
public class AsymmetricRecyclerView extends RecyclerView implements AsymmetricView {

    private static final int SPACING_DIPS = 2;

    private int numColumns = 1;
    private final int spacing;

    public AsymmetricRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (SPACING_DIPS * getResources().getDisplayMetrics().density + 0.5f);
        setLayoutManager(new SpanGridLayoutManager());
    }

    public void setRequestedColumnCount(int numColumns) {
        this.numColumns = Math.max(1, numColumns);
        requestLayout();
    }

    /**
     * The side of one square cell, from the width the grid is being laid out with.
     */
    @Override
    public int getColumnWidth() {
        int width = getLayoutManager() != null ? getLayoutManager().getWidth() : getWidth();
        int usable = width - getPaddingLeft() - getPaddingRight() - (numColumns - 1) * getRequestedHorizontalSpacing();
        return Math.max(0, usable / numColumns);
    }

    @Override
    public int getNumColumns() {
        return numColumns;
    }

    @Override
    public int getDividerHeight() {
        return spacing;
    }

    @Override
    public int getRequestedHorizontalSpacing() {
        return spacing;
    }

    @Override
    public boolean isDebugging() {
        return false;
    }

    /**
     * Always false: items keep their adapter order.
     */
    @Override
    public boolean isAllowReordering() {
        return false;
    }

    @Override
    public void fireOnItemClick(int mActualAdapterPosition, View mCardView) {
        mCardView.performClick();
    }

    @Override
    public boolean fireOnItemLongClick(int positionInDataSource, View view) {
        return view.performLongClick();
    }

    private class SpanGridLayoutManager extends RecyclerView.LayoutManager {

        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            return new RecyclerView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        /**
         * Lets a wrap_content grid take the height of its laid-out rows.
         */
        @Override
        public boolean isAutoMeasureEnabled() {
            return true;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            detachAndScrapAttachedViews(recycler);
            if (!(getAdapter() instanceof AGVRecyclerViewAdapter)) {
                return;
            }
            AGVRecyclerViewAdapter<?> adapter = (AGVRecyclerViewAdapter<?>) getAdapter();
            int columns = getNumColumns();
            int cell = getColumnWidth();
            int hSpacing = getRequestedHorizontalSpacing();
            int vSpacing = getDividerHeight();
            List<boolean[]> taken = new ArrayList<>();
            for (int i = 0; i < state.getItemCount(); i++) {
                AsymmetricItem item = adapter.getItem(i);
                int colSpan = Math.max(1, Math.min(item.getColumnSpan(), columns));
                int rowSpan = Math.max(1, item.getRowSpan());
                int row = 0;
                int col = 0;
                // An empty row always has room, so the search ends
                search:
                for (row = 0; ; row++) {
                    for (col = 0; col + colSpan <= columns; col++) {
                        if (isFree(taken, row, col, rowSpan, colSpan, columns)) {
                            break search;
                        }
                    }
                }
                for (int r = row; r < row + rowSpan; r++) {
                    boolean[] cells = rowCells(taken, r, columns);
                    for (int c = col; c < col + colSpan; c++) {
                        cells[c] = true;
                    }
                }
                View child = recycler.getViewForPosition(i);
                addView(child);
                int width = colSpan * cell + (colSpan - 1) * hSpacing;
                int height = rowSpan * cell + (rowSpan - 1) * vSpacing;
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                int left = getPaddingLeft() + col * (cell + hSpacing);
                int top = getPaddingTop() + row * (cell + vSpacing);
                layoutDecorated(child, left, top, left + width, top + height);
            }
        }

        private boolean isFree(List<boolean[]> taken, int row, int col, int rowSpan, int colSpan, int columns) {
            for (int r = row; r < row + rowSpan; r++) {
                boolean[] cells = rowCells(taken, r, columns);
                for (int c = col; c < col + colSpan; c++) {
                    if (cells[c]) {
                        return false;
                    }
                }
            }
            return true;
        }

        private boolean[] rowCells(List<boolean[]> taken, int row, int columns) {
            while (taken.size() <= row) {
                taken.add(new boolean[columns]);
            }
            return taken.get(row);
        }
    }
}
