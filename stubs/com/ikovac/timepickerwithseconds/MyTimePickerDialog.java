/*
 * Stand-in for the time-picker-with-seconds library (com.ikovac.timepickerwithseconds), which is
 * not served here: written from its callers. A dialog with a TimePicker; OK reports the time.
 */
package com.ikovac.timepickerwithseconds;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MyTimePickerDialog extends AlertDialog
{
    public interface OnTimeSetListener
    {
        void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
    }

    private final TimePicker mPicker;

    /**
     * Unlike the library's dialog, which sets its picker's 24-hour mode from is24HourView, this
     * stub ignores it: hours always run 0 to 23.
     */
    public MyTimePickerDialog(Context context, final OnTimeSetListener listener, int hour, int minute, int seconds, boolean is24HourView)
    {
        super(context);
        mPicker = new TimePicker(context, hour, minute, seconds);
        setView(mPicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (listener != null)
                    listener.onTimeSet(mPicker, mPicker.getCurrentHour(), mPicker.getCurrentMinute(), mPicker.getCurrentSeconds());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    public TimePicker getTimePicker()
    {
        return mPicker;
    }
}
