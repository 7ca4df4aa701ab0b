package com.britevan.eyetv.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;

/**
 * The guide's event area, scrolled sideways; the timeline row above it follows its scroll.
 */
public class EpgHorizontalScrollView extends HorizontalScrollView
{
    private HorizontalScrollView mTimelineScrollView = null;

    public EpgHorizontalScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void initialize(EpgVerticalScrollView verticalScrollView, HorizontalScrollView timelineScrollView)
    {
        mTimelineScrollView = timelineScrollView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mTimelineScrollView != null)
            mTimelineScrollView.scrollTo(l, 0);
    }

    /**
     * One event of the guide: a checkable button. A drag that starts on it is taken over by the
     * scroll views around it.
     */
    public static class EpgViewItem extends CompoundButton
    {
        public EpgViewItem(Context context, AttributeSet attrs, int defStyleAttr, EpgHorizontalScrollView horizontalScrollView, EpgVerticalScrollView verticalScrollView)
        {
            super(context, attrs, defStyleAttr);
        }
    }
}
