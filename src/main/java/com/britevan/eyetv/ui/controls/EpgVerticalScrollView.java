/*
 * Tracks two states of the guide's vertical scroll for other code to query: whether a finger is
 * dragging it and whether scrolling is still going on. Each scroll change sets the scrolling flag
 * and restarts a delayed task that clears it. Each change is also passed to the listener given in
 * initialize.
 */
package com.britevan.eyetv.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The guide's rows (channels and their events), scrolled up and down; reports its scrolls.
 */
public class EpgVerticalScrollView extends ScrollView
{
    /** a scroll that has no successor within this time has ended */
    private static final long SCROLL_END_DELAY_MSEC = 100;

    /**
     * Receives each scroll change with the new and old positions, exactly as onScrollChanged gets
     * them.
     */
    public interface ScrollViewListener
    {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Stays null until initialize is called; scroll changes are then tracked but not reported.
     */
    private ScrollViewListener mListener = null;
    private boolean mScrolling = false;
    private boolean mBeingDragged = false;
    /**
     * Runs on the view's handler; clearing the flag here marks the end of a run of scroll changes.
     */
    private final Runnable mScrollEnded = new Runnable()
    {
        @Override
        public void run()
        {
            mScrolling = false;
        }
    };

    public EpgVerticalScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void initialize(EpgHorizontalScrollView horizontalScrollView, ScrollViewListener listener)
    {
        mListener = listener;
    }

    public boolean isScrolling()
    {
        return mScrolling;
    }

    public boolean isBeingDragged()
    {
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        final int action = event.getActionMasked();
        // Any move sets the drag flag and only up or cancel clears it, so a press without movement
        // leaves it false.
        if (action == MotionEvent.ACTION_MOVE)
            mBeingDragged = true;
        else if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL))
            mBeingDragged = false;
        // The flag is updated before ScrollView handles the event, and ScrollView's result is
        // returned unchanged.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        mScrolling = true;
        // Removing the pending task first restarts the delay; with changes every 30 ms during a
        // fling the flag stays true, and it clears 100 ms after the last change.
        removeCallbacks(mScrollEnded);
        postDelayed(mScrollEnded, SCROLL_END_DELAY_MSEC);
        if (mListener != null)
            mListener.onScrollChanged(l, t, oldl, oldt);
    }
}
