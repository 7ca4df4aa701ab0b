/*
 * Stand-in for the time-picker-with-seconds library (com.ikovac.timepickerwithseconds), which is
 * not served here: written from its callers. Three number pickers: hours, minutes, seconds.
 */
package com.ikovac.timepickerwithseconds;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class TimePicker extends LinearLayout
{
    private final NumberPicker mHour;
    private final NumberPicker mMinute;
    private final NumberPicker mSeconds;

    public TimePicker(Context context, int hour, int minute, int seconds)
    {
        super(context);
        setOrientation(HORIZONTAL);
        mHour = picker(context, 23, hour);
        mMinute = picker(context, 59, minute);
        mSeconds = picker(context, 59, seconds);
    }

    private NumberPicker picker(Context context, int max, int value)
    {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setValue(value);
        addView(picker);
        return picker;
    }

    public int getCurrentHour() { return mHour.getValue(); }
    public int getCurrentMinute() { return mMinute.getValue(); }
    public int getCurrentSeconds() { return mSeconds.getValue(); }

    public void setCurrentTime(int hour, int minute, int seconds)
    {
        mHour.setValue(hour);
        mMinute.setValue(minute);
        mSeconds.setValue(seconds);
    }
}
