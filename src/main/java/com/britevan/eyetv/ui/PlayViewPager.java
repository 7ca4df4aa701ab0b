/*
 * A pager of three fixed pages from its adapter: the two side pages show the previous and next
 * channel's screenshots, and the middle, inner page shows the live channel. When a drag starts,
 * the side pages are loaded with the activity's current neighbours. When a side page is selected,
 * the pager jumps back to the middle without animation and tunes to that page's channel, but only
 * when no recording is playing or being made. Every touch also goes to the gesture listener before
 * normal pager handling. The adapter forwards device status to the middle page.
 */
package com.britevan.eyetv.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.recordings.Recordings;

/**
 * The player's three pages: the previous channel, the live one in the middle, the next channel.
 * A swipe to a side page zaps to its channel and the pager returns to the middle.
 */
public class PlayViewPager extends ViewPager
{
    public static class PlayViewActivityPagerAdapter extends FragmentPagerAdapter
    {
        /**
         * The pages are created once, with the adapter. Position 1 must stay the inner page, since
         * getMiddle casts it.
         */
        private final PlayViewFragmentBase[] mPages = { new PlayViewFragmentBase(), new PlayViewFragmentBase.PlayViewFragmentInner(), new PlayViewFragmentBase() };

        public PlayViewActivityPagerAdapter(PlayViewActivity activity, FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return mPages[position];
        }

        @Override
        public int getCount()
        {
            return mPages.length;
        }

        private PlayViewFragmentBase.PlayViewFragmentInner getMiddle()
        {
            return (PlayViewFragmentBase.PlayViewFragmentInner) mPages[1];
        }

        public void updateScreenshotBitmapsSize()
        {
            // Calling apply on every page redraws the screenshots, for example after a size
            // change.
            for (PlayViewFragmentBase page : mPages)
                page.apply();
        }

        public void updateOrientation(int orientation)
        {
            updateScreenshotBitmapsSize();
        }

        public void updateUIForPrevNextChannels(Channel previous, Channel next)
        {
            mPages[0].setChannel(previous);
            mPages[2].setChannel(next);
        }

        public void epgSetSignalQuality(int signalQuality)
        {
            // Passing -1 for the other two keeps their stored values.
            getMiddle().setDeviceInfo(signalQuality, -1, -1);
        }

        public void epgSetBatteryLevel(int batteryLevel)
        {
            getMiddle().setDeviceInfo(-1, batteryLevel, -1);
        }

        public void epgSetChargingState(int chargingState)
        {
            getMiddle().setDeviceInfo(-1, -1, chargingState);
        }
    }

    private PlayViewGestureListener mGestureListener = null;

    public PlayViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setup(PlayViewGestureListener gestureListener, final PlayViewActivity activity, final PlayViewActivityPagerAdapter adapter)
    {
        mGestureListener = gestureListener;
        setAdapter(adapter);
        // One page on each side keeps all three pages alive, so both neighbours are ready when a
        // swipe begins.
        setOffscreenPageLimit(1);
        addOnPageChangeListener(new SimpleOnPageChangeListener()
        {
            private void zapToCurrentPage()
            {
                // The middle page is ignored, including the jump back to it below, which selects
                // page 1 again; otherwise that jump would zap a second time.
                if (getCurrentItem() == 1)
                    return;
                // The channel is read before the jump back, while getCurrentItem still names the
                // side page.
                Channel channel = (getCurrentItem() == 0) ? activity.getPreviousChannel() : activity.getNextChannel();
                setCurrentItem(1, false);
                // With any recording state the pager still returns to the middle, but the channel
                // does not change.
                if ((channel != null) && (Recordings.RecordingState.RecordingNone == EyeTVApp.Recordings.getRecordingState()))
                    activity.tuneWithScreenshot(channel, channel);
            }

            /** a swipe that lands on a side page zaps at once */
            @Override
            public void onPageSelected(int position)
            {
                zapToCurrentPage();
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                // Filled when a drag starts, so the side pages show the current neighbours rather
                // than those from before the last zap.
                if (state == SCROLL_STATE_DRAGGING)
                    adapter.updateUIForPrevNextChannels(activity.getPreviousChannel(), activity.getNextChannel());
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // The gesture listener only watches. Its result is ignored, and the pager still handles
        // every event, so swipes and taps both work.
        if (mGestureListener != null)
            mGestureListener.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
