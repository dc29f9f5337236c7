/*
 * A vertical NestedScrollView that hands a touch gesture to its children once the gesture has
 * moved more sideways than up and down, so horizontal swipes inside it still reach nested views.
 * onInterceptTouchEvent clears the accumulated distances on each down event and adds every move
 * event's absolute x and y step to them. It declines to intercept while horizontal travel leads;
 * otherwise it defers to the parent class's own interception.
 */
package com.alnonor.offers.utils;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomNestedScrollView extends NestedScrollView {
    private int slop;
    private float mInitialMotionX;
    private float mInitialMotionY;
    /**
     * xDistance and yDistance total the absolute travel since the last ACTION_DOWN; lastX and
     * lastY hold the previous event's position, from which each step is measured.
     */
    private float xDistance, yDistance, lastX, lastY;

    public CustomNestedScrollView(Context context) {
        super(context);

        init(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * These constructors seed the tracking fields from arguments and skip init, so slop keeps the
     * value passed in rather than the edge slop; the distances are reset on the next ACTION_DOWN
     * anyway.
     */
    public CustomNestedScrollView(Context context, int slop, float mInitialMotionX, float mInitialMotionY, float xDistance, float yDistance, float lastX, float lastY) {
        super(context);
        this.slop = slop;
        this.mInitialMotionX = mInitialMotionX;
        this.mInitialMotionY = mInitialMotionY;
        this.xDistance = xDistance;
        this.yDistance = yDistance;
        this.lastX = lastX;
        this.lastY = lastY;
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs, int slop, float mInitialMotionX, float mInitialMotionY, float xDistance, float yDistance, float lastX, float lastY) {
        super(context, attrs);
        this.slop = slop;
        this.mInitialMotionX = mInitialMotionX;
        this.mInitialMotionY = mInitialMotionY;
        this.xDistance = xDistance;
        this.yDistance = yDistance;
        this.lastX = lastX;
        this.lastY = lastY;
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyle, int slop, float mInitialMotionX, float mInitialMotionY, float xDistance, float yDistance, float lastX, float lastY) {
        super(context, attrs, defStyle);
        this.slop = slop;
        this.mInitialMotionX = mInitialMotionX;
        this.mInitialMotionY = mInitialMotionY;
        this.xDistance = xDistance;
        this.yDistance = yDistance;
        this.lastX = lastX;
        this.lastY = lastY;
    }

    private void init(Context context) {
        ViewConfiguration config = ViewConfiguration.get(context);
        slop = config.getScaledEdgeSlop();
    }

    // Lets mostly horizontal drags pass through to children instead of scrolling vertically
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final float x = ev.getX();
        final float y = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing the totals at the start of each gesture stops travel from an earlier
                // gesture from biasing the comparison.
                xDistance = yDistance = 0f;
                lastX = ev.getX();
                lastY = ev.getY();
                computeScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                // Steps are added as absolute values, so back-and-forth motion still counts: moves
                // of (+12,+3) then (-8,+2) give xDistance 20 and yDistance 5, and the view
                // declines to intercept.
                xDistance += Math.abs(curX - lastX);
                yDistance += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                // Returning false leaves the event with the child. On a tie, when vertical travel
                // leads, or for any other action, the parent class decides; the MOVE case has no
                // break, so it falls out of the switch into that call.
                if (xDistance > yDistance) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }


}
