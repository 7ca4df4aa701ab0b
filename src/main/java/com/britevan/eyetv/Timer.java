package com.britevan.eyetv;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its callback on the main thread after the delay; the callback's true keeps it firing
 * with the same delay.
 */
public class Timer
{
    public interface TimerCallback
    {
        boolean OnTimer(Timer timer);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TimerCallback mCallback;
    private final int mDelayMsec;

    private final Runnable mFire = new Runnable()
    {
        @Override
        public void run()
        {
            if (mCallback.OnTimer(Timer.this))
            {
                mHandler.postDelayed(this, mDelayMsec);
            }
        }
    };

    public Timer(TimerCallback callback, int delayMsec)
    {
        mCallback = callback;
        mDelayMsec = delayMsec;
    }

    public void startTimer()
    {
        stopTimer();
        mHandler.postDelayed(mFire, mDelayMsec);
    }

    public void stopTimer()
    {
        mHandler.removeCallbacks(mFire);
    }
}
