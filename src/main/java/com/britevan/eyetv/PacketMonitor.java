/*
 * Polls the current device's player information once a second and compares the block retry counter
 * with the previous reading. Each second in which the counter grew extends a run of bad seconds,
 * and any other second resets the run to zero. When the run reaches the threshold, a
 * poor-reception dialog without a cancel button is shown. start resets the readings and restarts
 * polling; stop halts polling and dismisses the dialog.
 */
package com.britevan.eyetv;

import android.app.Activity;

import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.swig.CTSPlayerInformation;
import com.britevan.eyetv.ui.AlertDialogEx;

/**
 * Watches the network tuner's stream for lost packets (blocks that had to be fetched again) and
 * warns once when they keep coming.
 */
public class PacketMonitor implements Timer.TimerCallback
{
    private static final int CHECK_MSEC = 1000;

    private final Activity mActivity;
    private final int mBadSeconds;
    /**
     * Timer posts to the main looper, so OnTimer and the dialog work run on the UI thread.
     */
    private final Timer mTimer = new Timer(this, CHECK_MSEC);
    /**
     * -1 means there is no reading yet, so the first tick only records a baseline.
     */
    private long mLastRetries = -1;
    private int mBadCount = 0;
    private AlertDialogEx mAlert = null;

    private PacketMonitor(Activity activity, int badSeconds)
    {
        mActivity = activity;
        mBadSeconds = badSeconds;
    }

    /**
     * A monitor that alerts after that many seconds in a row with lost packets.
     */
    public static PacketMonitor createPacketMonitorAlert(Activity activity, int badSeconds)
    {
        return new PacketMonitor(activity, badSeconds);
    }

    public void start()
    {
        mLastRetries = -1;
        mBadCount = 0;
        mTimer.startTimer();
    }

    public void stop()
    {
        mTimer.stopTimer();
        // mAlert stays set after dismiss, so the check in OnTimer shows no second dialog.
        if (mAlert != null)
            mAlert.dismiss();
    }

    @Override
    public boolean OnTimer(Timer timer)
    {
        EyeTVDevice device = Globals.getCurrentDevice();
        // With no current device the tick is skipped, but returning true keeps the timer running.
        if (device == null)
            return true;
        CTSPlayerInformation info = new CTSPlayerInformation();
        device.playerGetInformation(info);
        long retries = info.getBlocksRetryCount();
        // Example with a threshold of 3: readings 10, 12, 15, 18 give runs 0 (baseline), 1, 2, 3,
        // so the alert appears on the fourth tick; a reading equal to the last one resets the run
        // to 0.
        mBadCount = ((mLastRetries >= 0) && (retries > mLastRetries)) ? mBadCount + 1 : 0;
        mLastRetries = retries;
        if ((mBadCount >= mBadSeconds) && (mAlert == null))
        {
            mAlert = new AlertDialogEx(mActivity, null, false);
            mAlert.setDescription(mActivity.getString(R.string.playview_poor_reception));
            mAlert.showCancelButton(false);
            mAlert.show();
        }
        return true;
    }
}
