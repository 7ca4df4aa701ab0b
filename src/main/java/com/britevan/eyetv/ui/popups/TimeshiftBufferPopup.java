/*
 * Lets the user pick the timeshift buffer size from a fixed list. Tapping a row sets mSize at
 * once, and OK and Cancel go to the listener, which reads the choice through
 * getTimeshiftBufferSize. Cancel does not restore the earlier size, so the listener should check
 * which button was pressed.
 */
package com.britevan.eyetv.ui.popups;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.PlayerUtils;

/**
 * Picks the timeshift buffer's size; the listener hears OK (BUTTON_POSITIVE) and Cancel.
 */
public class TimeshiftBufferPopup
{
    /** KB, off first */
    private static final int[] SIZES = { 0, 102400, 204800, 512000, 1024000 };

    private final Activity mActivity;
    /**
     * Starts at the size passed in; a value not in SIZES checks no row but is kept until a row is
     * tapped.
     */
    private int mSize;
    private DialogInterface.OnClickListener mListener = null;

    public TimeshiftBufferPopup(Activity activity, int sizeKB)
    {
        mActivity = activity;
        mSize = sizeKB;
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener)
    {
        mListener = listener;
    }

    public int getTimeshiftBufferSize()
    {
        return mSize;
    }

    public void show()
    {
        String[] texts = new String[SIZES.length];
        int checked = -1;
        for (int i = 0; i < SIZES.length; ++i)
        {
            // Labels come from PlayerUtils in the same order as SIZES.
            texts[i] = PlayerUtils.getTimeShiftValuesText(SIZES[i]);
            // An exact match: 204800 checks row 2, while 300000 checks none.
            if (SIZES[i] == mSize)
                checked = i;
        }
        new AlertDialog.Builder(mActivity).setTitle(R.string.settings_timeshiftbuffer)
                .setSingleChoiceItems(texts, checked, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // which indexes SIZES because the labels were built in the same order.
                        mSize = SIZES[which];
                    }
                })
                .setPositiveButton(android.R.string.ok, mListener)
                .setNegativeButton(android.R.string.cancel, mListener).show();
    }
}
