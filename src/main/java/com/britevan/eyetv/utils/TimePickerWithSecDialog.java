/*
 * Shows a time picker with hours, minutes and seconds by passing every constructor argument
 * unchanged to the library's MyTimePickerDialog.
 */
package com.britevan.eyetv.utils;

import android.content.Context;

import com.ikovac.timepickerwithseconds.MyTimePickerDialog;

/**
 * Picks a time with seconds.
 */
public class TimePickerWithSecDialog extends MyTimePickerDialog
{
    public TimePickerWithSecDialog(Context context, OnTimeSetListener listener, int hour, int minute, int seconds, boolean is24HourView)
    {
        super(context, listener, hour, minute, seconds, is24HourView);
    }
}
