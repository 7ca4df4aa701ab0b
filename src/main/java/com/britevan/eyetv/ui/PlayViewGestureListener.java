/*
 * Wraps a GestureDetector that reports confirmed single taps and double taps to a callback. The
 * owner must feed raw touch events in through onTouchEvent; the detector is created with this
 * object as both its gesture and double-tap listener.
 */
package com.britevan.eyetv.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the player's touches into single and double taps.
 */
public class PlayViewGestureListener extends GestureDetector.SimpleOnGestureListener
{
    public interface PlayViewGestureListenerInterface
    {
        void onSingleTap();

        void onDoubleTap();
    }

    private final GestureDetector mDetector;
    private final PlayViewGestureListenerInterface mCallback;

    public PlayViewGestureListener(Context context, PlayViewGestureListenerInterface callback)
    {
        mCallback = callback;
        mDetector = new GestureDetector(context, this);
        // Needed for double taps and confirmed single taps to reach this listener.
        mDetector.setOnDoubleTapListener(this);
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        return mDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent event)
    {
        // Returning true from onDown makes the detector follow the rest of the gesture; without it
        // no tap would be recognised.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event)
    {
        // Confirmed only after the double-tap timeout passes with no second tap, so a double tap
        // never also fires a single tap.
        mCallback.onSingleTap();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event)
    {
        mCallback.onDoubleTap();
        return true;
    }
}
