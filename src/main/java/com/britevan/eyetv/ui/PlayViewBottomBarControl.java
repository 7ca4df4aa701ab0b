/*
 * Drives the player's bottom bar. It wires play/pause, the 30 s back and forward skips and the
 * record button to the activity. It also redraws a position line with the channel name and the
 * current and maximum times read from the current device. Two timers share one callback: a 1 s
 * update timer that only refreshes the position, and a 500 ms trick-play timer that sends a 10 s
 * skip on each tick until trickPlayStop clears the flag. Each button press also restarts the
 * activity's timer that hides the controls.
 */
package com.britevan.eyetv.ui;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.R;
import com.britevan.eyetv.Timer;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.swig.CTSPlayerTrickPlayMode;
import com.britevan.eyetv.recordings.Recordings;

import java.util.Locale;

/**
 * The player's bottom bar: the position in the timeshift buffer, play/pause, skipping and
 * trick play, and the record button.
 */
public class PlayViewBottomBarControl implements Timer.TimerCallback
{
    private static final int UPDATE_MSEC = 1000;
    /**
     * Time between repeated skips in trick play. With TRICK_PLAY_SECONDS each tick moves 10 s, so
     * the position moves 20 s of content per real second.
     */
    private static final int TRICK_PLAY_MSEC = 500;
    private static final int TRICK_PLAY_SECONDS = 10;

    private final PlayViewActivity mActivity;
    private final View mBar;
    private final TextView mPosition;
    public final CompoundButton mPlayPause;
    public final View mFastReverse;
    public final View mFastForward;
    public final TextView mRecord;
    private final Timer mUpdateTimer = new Timer(this, UPDATE_MSEC);
    private final Timer mTrickPlayTimer = new Timer(this, TRICK_PLAY_MSEC);
    /**
     * Set by trickPlayStart and cleared by trickPlayStop. A tick checks it before skipping, and
     * OnTimer returns it to the trick-play timer.
     */
    private boolean mTrickPlay = false;
    private boolean mTrickPlayRewind = false;
    /**
     * Used only for the name at the start of the position line.
     */
    private Channel mChannel = null;

    public PlayViewBottomBarControl(PlayViewActivity activity, View rootView)
    {
        mActivity = activity;
        mBar = rootView.findViewById(R.id.playview_bottombar);
        mPosition = (TextView) mBar.findViewById(R.id.playview_position);
        mPlayPause = (CompoundButton) mBar.findViewById(R.id.playview_play_pause);
        mFastReverse = mBar.findViewById(R.id.playview_fast_reverse);
        mFastForward = mBar.findViewById(R.id.playview_fast_forward);
        mRecord = (TextView) mBar.findViewById(R.id.playview_record);

        mPlayPause.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The checked state means playing, and CompoundButton toggles before onClick runs,
                // so unchecked here means pause now.
                mActivity.playerSetPaused(!mPlayPause.isChecked());
                mActivity.restartControlsDisappearTimer();
            }
        });
        mFastReverse.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                skip(-30);
                mActivity.restartControlsDisappearTimer();
            }
        });
        mFastForward.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                skip(30);
                mActivity.restartControlsDisappearTimer();
            }
        });
        mRecord.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // One button serves both actions: while recording it stops, and in any other state
                // it starts a recording.
                if (Recordings.RecordingState.RecordingRecord == EyeTVApp.Recordings.getRecordingState())
                    mActivity.stopRecording();
                else
                    mActivity.startRecording();
                mActivity.restartControlsDisappearTimer();
            }
        });
        // Sets the record button's text, colour and visibility before any state change arrives.
        updateChannelControls();
    }

    public boolean isVisible()
    {
        return mBar.getVisibility() == View.VISIBLE;
    }

    public void show()
    {
        mBar.setVisibility(View.VISIBLE);
    }

    public void hide()
    {
        mBar.setVisibility(View.GONE);
    }

    public void hidePopupControls()
    {
    }

    public void updateOrientation(int orientation)
    {
        mBar.requestLayout();
    }

    public void setChannelButtonCaption(Channel channel)
    {
        mChannel = channel;
        // Redraws at once instead of waiting for the next timer tick.
        updatePosition();
    }

    /**
     * The record button records or stops; there is nothing to record while a recording plays.
     */
    public void updateChannelControls()
    {
        Recordings.RecordingState state = EyeTVApp.Recordings.getRecordingState();
        boolean recording = (Recordings.RecordingState.RecordingRecord == state);
        mRecord.setText(recording ? R.string.playview_stop_record : R.string.playview_record);
        mRecord.setTextColor(mActivity.getResources().getColor(recording ? R.color.playview_recording : R.color.playview_text));
        mRecord.setVisibility((Recordings.RecordingState.RecordingPlay == state) ? View.GONE : View.VISIBLE);
    }

    /**
     * Moves by the seconds in the timeshift buffer.
     */
    public void skip(int seconds)
    {
        EyeTVDevice device = mActivity.getCurrentDevice();
        // Without a device there is no skip and no redraw.
        if (device == null)
            return;
        // Puts the device in Skip mode with the second count, negative going back, then sets the
        // mode back to None right away.
        device.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Skip.swigValue(), seconds);
        device.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_None.swigValue(), 0);
        updatePosition();
    }

    /**
     * Skips on and on, backwards when rewind, until trickPlayStop.
     */
    public void trickPlayStart(boolean rewind)
    {
        mTrickPlay = true;
        mTrickPlayRewind = rewind;
        // The skips themselves are sent from the trick-play ticks in OnTimer, not here.
        mTrickPlayTimer.startTimer();
    }

    public void trickPlayStop()
    {
        mTrickPlay = false;
        mTrickPlayTimer.stopTimer();
        EyeTVDevice device = mActivity.getCurrentDevice();
        // Only this call sets the device back to None after trick play; the ticks leave it in Skip
        // mode.
        if (device != null)
            device.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_None.swigValue(), 0);
    }

    public boolean isInTrickPlayMode()
    {
        return mTrickPlay;
    }

    public void startUiUpdateTimer()
    {
        mUpdateTimer.startTimer();
    }

    public void stopUiUpdateTimer()
    {
        mUpdateTimer.stopTimer();
    }

    private static String time(long ninetyKHz)
    {
        // Times arrive in 90 kHz ticks, so 90000 ticks is one second; for example 8,100,000 ticks
        // is 90 s and shows as 1:30. Minutes are not folded into hours, so two hours shows as
        // 120:00. Locale.US keeps the digits Western whatever the device language.
        long seconds = ninetyKHz / 90000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    private void updatePosition()
    {
        EyeTVDevice device = mActivity.getCurrentDevice();
        // Three spaces separate the channel name from the times. With no channel, the line starts
        // with the times.
        String text = (mChannel != null) ? mChannel.getName() + "   " : "";
        if (device != null)
        {
            EyeTVDevice.PlaybackTimes times = new EyeTVDevice.PlaybackTimes();
            device.playerGetPlaybackTimes(times);
            text += mActivity.getString(R.string.playview_position, time(times.current90), time(times.maximum90));
            // Checked means playing, so the button follows the device's paused state on every
            // refresh.
            mPlayPause.setChecked(!device.playerIsPaused());
        }
        mPosition.setText(text);
    }

    @Override
    public boolean OnTimer(Timer timer)
    {
        // Both timers call here. The trick-play timer skips (if trick play is still on and there
        // is a device), redraws and returns the trick-play flag. The update timer only redraws and
        // returns true.
        if (timer == mTrickPlayTimer)
        {
            EyeTVDevice device = mActivity.getCurrentDevice();
            if (mTrickPlay && (device != null))
                device.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Skip.swigValue(), mTrickPlayRewind ? -TRICK_PLAY_SECONDS : TRICK_PLAY_SECONDS);
            updatePosition();
            return mTrickPlay;
        }
        updatePosition();
        return true;
    }
}
