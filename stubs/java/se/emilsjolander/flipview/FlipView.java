// Stand-in for se.emilsjolander.flipview.FlipView (not served by any registry): a FrameLayout that
// shows one page of its ListAdapter at a time. A vertical fling flips to the next or previous page
// (sliding it in), a fling past either end is reported as an over-flip. A vertical drag is the
// flip's, not the page's own scrolling. No page peeking.
package se.emilsjolander.flipview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

public class FlipView extends FrameLayout {

    public interface OnFlipListener {
        void onFlippedToPage(FlipView v, int position, long id);
    }

    public interface OnOverFlipListener {
        void onOverFlip(FlipView v, OverFlipMode mode, boolean overFlippingPrevious, float overFlipDistance, float flipDistancePerPage);
    }

    private ListAdapter mAdapter;
    private int mPage = -1;
    private View mPageView;
    private int mPageType;
    private OnFlipListener mOnFlipListener;
    private OnOverFlipListener mOnOverFlipListener;
    private OverFlipMode mOverFlipMode = OverFlipMode.RUBBER_BAND;
    private final GestureDetector mDetector;
    private final int mTouchSlop;
    private float mDownY;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            showPage(Math.min(Math.max(mPage, 0), mAdapter.getCount() - 1));
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mAdapter == null || Math.abs(velocityY) < Math.abs(velocityX)) {
                    return false;
                }
                int target = velocityY < 0 ? mPage + 1 : mPage - 1;
                if (target >= 0 && target < mAdapter.getCount()) {
                    smoothFlipTo(target);
                } else if (mOnOverFlipListener != null) {
                    float distance = e1 == null ? 0 : Math.abs(e2.getY() - e1.getY());
                    mOnOverFlipListener.onOverFlip(FlipView.this, mOverFlipMode, target < 0, distance, getHeight());
                }
                return true;
            }
        });
    }

    public void setOnFlipListener(OnFlipListener listener) {
        mOnFlipListener = listener;
    }

    public void setOnOverFlipListener(OnOverFlipListener listener) {
        mOnOverFlipListener = listener;
    }

    public void setOverFlipMode(OverFlipMode mode) {
        mOverFlipMode = mode;
    }

    /** This stand-in never peeks at the next page, so there is nothing to switch. */
    public void peakNext(boolean peak) {
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mPageView = null;
        mPage = -1;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
            showPage(adapter.getCount() > 0 ? 0 : -1);
        } else {
            removeAllViews();
        }
    }

    /** Flipping to the page shown already leaves it bound as it is. */
    public void flipTo(int page) {
        if (((page == mPage && page >= 0) || showPage(page)) && mOnFlipListener != null) {
            mOnFlipListener.onFlippedToPage(this, page, mAdapter.getItemId(page));
        }
    }

    public void smoothFlipTo(int page) {
        int from = mPage;
        flipTo(page);
        if (mPageView != null && from != mPage) {
            mPageView.setTranslationY(page > from ? getHeight() : -getHeight());
            mPageView.animate().translationY(0).setDuration(300).start();
        }
    }

    /** Binds the page at that position as the only child; false when there is no such page. */
    private boolean showPage(int page) {
        if (mAdapter == null || page < 0 || page >= mAdapter.getCount()) {
            if (page < 0) {
                removeAllViews();
                mPageView = null;
                mPage = -1;
            }
            return false;
        }
        int type = mAdapter.getItemViewType(page);
        View view = mAdapter.getView(page, type == mPageType ? mPageView : null, this);
        if (view != mPageView) {
            removeAllViews();
            addView(view);
        }
        mPageView = view;
        mPageType = type;
        mPage = page;
        return true;
    }

    /** As in the library, a vertical drag past the touch slop is the flip's, not the page's. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean fling = mDetector.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        }
        return fling || ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - mDownY) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mDetector.onTouchEvent(ev);
        return true;
    }
}
