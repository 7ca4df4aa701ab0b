/*
 * Cycles a TextView through an array of strings on the main thread. startAnimation queues a
 * runnable that shows the next string with a fade-in and then reposts itself every ITEM_MSEC, and
 * stopAnimation removes that runnable. After the last item the runnable keeps reposting but
 * changes nothing. Items passed later to setTextItems therefore start showing without another
 * startAnimation call.
 */
package com.britevan.eyetv.ui.controls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

/**
 * Shows its text items one after the other, each fading in, while it is animated; the last one
 * stays.
 */
public class FadingTextView extends TextView
{
    private static final int ITEM_MSEC = 600;

    /**
     * Bound to the main looper, so setText and startAnimation inside the runnable run on the UI
     * thread whichever thread called startAnimation.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String[] mItems = new String[0];
    /**
     * Index of the next item to show; run only uses it while it is below mItems.length.
     */
    private int mNext = 0;

    private final Runnable mShowNext = new Runnable()
    {
        @Override
        public void run()
        {
            if (mNext < mItems.length)
            {
                setText(mItems[mNext++]);
                AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                // The fade takes 300 ms of the 600 ms slot, so each item stays fully visible for
                // the remaining 300 ms.
                fadeIn.setDuration(ITEM_MSEC / 2);
                startAnimation(fadeIn);
            }
            // Reposts even when no items are left, which keeps the cycle alive for items set
            // later.
            mHandler.postDelayed(this, ITEM_MSEC);
        }
    };

    public FadingTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setTextItems(String[] items)
    {
        // items must not be null, because run reads mItems.length; resetting mNext restarts a
        // running cycle at the first item.
        mItems = items;
        mNext = 0;
    }

    public void startAnimation()
    {
        // Removing first keeps repeated calls from stacking two chains that would step at double
        // speed.
        mHandler.removeCallbacks(mShowNext);
        mHandler.post(mShowNext);
    }

    public void stopAnimation()
    {
        mHandler.removeCallbacks(mShowNext);
        // Stops a fade that is in progress; the text stays on the item last shown.
        clearAnimation();
    }
}
