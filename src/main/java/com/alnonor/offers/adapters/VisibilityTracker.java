package com.alnonor.offers.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Watches the views given to addView and, after each draw pass (so also while the list scrolls),
 * tells the listener which of them are visible on screen and which are not. Checks run at most
 * once per CHECK_DELAY_MILLIS. Views are held weakly, so recycled or dropped views need no
 * removal.
 */
public class VisibilityTracker {

    private static final long CHECK_DELAY_MILLIS = 100;
    /**
     * Share of a view's area, in percent, that must be on screen when addView is given 0 or less.
     */
    private static final int DEFAULT_MIN_VISIBLE_PERCENT = 50;

    public interface VisibilityTrackerListener {
        void onVisibilityChanged(List<View> visibleViews, List<View> invisibleViews);
    }

    private final Context mContext;
    private final WeakHashMap<View, Integer> mTrackedViews = new WeakHashMap<>();
    private final Handler mHandler = new Handler();
    private final Rect mClipRect = new Rect();
    private WeakReference<ViewTreeObserver> mWeakViewTreeObserver = new WeakReference<>(null);
    private VisibilityTrackerListener mVisibilityTrackerListener;
    private boolean mIsCheckScheduled;

    private final ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            scheduleVisibilityCheck();
            return true;
        }
    };

    private final Runnable mVisibilityCheck = new Runnable() {
        @Override
        public void run() {
            mIsCheckScheduled = false;
            List<View> visibleViews = new ArrayList<>();
            List<View> invisibleViews = new ArrayList<>();
            for (Map.Entry<View, Integer> entry : mTrackedViews.entrySet()) {
                if (isVisible(entry.getKey(), entry.getValue())) {
                    visibleViews.add(entry.getKey());
                } else {
                    invisibleViews.add(entry.getKey());
                }
            }
            if (mVisibilityTrackerListener != null) {
                mVisibilityTrackerListener.onVisibilityChanged(visibleViews, invisibleViews);
            }
        }
    };

    public VisibilityTracker(Context context) {
        mContext = context;
    }

    public void setVisibilityTrackerListener(VisibilityTrackerListener visibilityTrackerListener) {
        mVisibilityTrackerListener = visibilityTrackerListener;
    }

    /**
     * Tracks view (again, if already tracked) with the share in percent of its area that must be
     * on screen to count as visible; 0 or less means half of it.
     */
    public void addView(View view, int minVisiblePercent) {
        attachToViewTree(view);
        mTrackedViews.put(view, minVisiblePercent > 0 ? minVisiblePercent : DEFAULT_MIN_VISIBLE_PERCENT);
        scheduleVisibilityCheck();
    }

    /**
     * Listens to the window's view tree: the Activity's decor view when the context is one,
     * otherwise the root of the given view.
     */
    private void attachToViewTree(View view) {
        ViewTreeObserver current = mWeakViewTreeObserver.get();
        if (current != null && current.isAlive()) {
            return;
        }
        View rootView = null;
        if (mContext instanceof Activity && ((Activity) mContext).getWindow() != null) {
            rootView = ((Activity) mContext).getWindow().getDecorView();
        }
        if (rootView == null) {
            rootView = view.getRootView();
        }
        ViewTreeObserver observer = rootView.getViewTreeObserver();
        if (observer.isAlive()) {
            mWeakViewTreeObserver = new WeakReference<>(observer);
            observer.addOnPreDrawListener(mOnPreDrawListener);
        }
    }

    private void scheduleVisibilityCheck() {
        if (!mIsCheckScheduled) {
            mIsCheckScheduled = true;
            mHandler.postDelayed(mVisibilityCheck, CHECK_DELAY_MILLIS);
        }
    }

    private boolean isVisible(View view, int minVisiblePercent) {
        if (view == null || !view.isShown() || view.getParent() == null) {
            return false;
        }
        if (!view.getGlobalVisibleRect(mClipRect)) {
            return false;
        }
        long visibleArea = (long) mClipRect.width() * mClipRect.height();
        long totalArea = (long) view.getWidth() * view.getHeight();
        return totalArea > 0 && 100 * visibleArea >= minVisiblePercent * totalArea;
    }
}
