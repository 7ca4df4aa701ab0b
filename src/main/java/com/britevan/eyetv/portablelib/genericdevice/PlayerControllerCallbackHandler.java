/*
 * Forwards each player-controller callback to a wrapped listener by posting a Runnable to the main
 * looper. The calling thread returns at once, and the target runs on the main thread in the order
 * the calls were posted. Arguments are captured as final locals so each runnable delivers the
 * values given at call time.
 */
package com.britevan.eyetv.portablelib.genericdevice;

import android.os.Handler;
import android.os.Looper;

import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.swig.ParentalControl;

/**
 * Hands the player's reports to the target on the main thread.
 */
public class PlayerControllerCallbackHandler extends Handler implements EyeTVDevice.PlayerControllerListener
{
    private final EyeTVDevice.PlayerControllerListener mTarget;

    public PlayerControllerCallbackHandler(EyeTVDevice.PlayerControllerListener target)
    {
        // Binding to the main looper, not the caller's, is what moves every forwarded callback
        // onto the UI thread.
        super(Looper.getMainLooper());
        mTarget = target;
    }

    @Override
    public void OnPlayerControllerAbortedRecordingBecauseDiskSpaceIsLow()
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                mTarget.OnPlayerControllerAbortedRecordingBecauseDiskSpaceIsLow();
            }
        });
    }

    @Override
    public void OnPlayerControllerReportPlayEvent(final int event)
    {
        // The event is captured now but delivered later, after any callbacks posted before it.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                mTarget.OnPlayerControllerReportPlayEvent(event);
            }
        });
    }

    @Override
    public void OnPlayerControllerPlaybackPositionChanged()
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                mTarget.OnPlayerControllerPlaybackPositionChanged();
            }
        });
    }

    @Override
    public void OnPlayerControllerParentalControlChanged(final ParentalControl parentalControl)
    {
        // The same object reference is handed on, so the target sees its state as it is when the
        // runnable runs.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                mTarget.OnPlayerControllerParentalControlChanged(parentalControl);
            }
        });
    }

    @Override
    public void OnPlayerControllerEmergencyAlert(final String description)
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                mTarget.OnPlayerControllerEmergencyAlert(description);
            }
        });
    }
}
