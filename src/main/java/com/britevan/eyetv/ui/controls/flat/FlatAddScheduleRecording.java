/*
 * A row of the schedule form, inflated from listitem_schedule_field, showing the caption as the
 * field's name and the stored value beside it; getValue lets the form read back what the row
 * shows.
 */
package com.britevan.eyetv.ui.controls.flat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ListItem;

/**
 * A row of the schedule form: the field's name and its value (or "Select").
 */
public class FlatAddScheduleRecording extends ListItem
{
    private final String mValue;

    /**
     * The argument order is title, value, id, which differs from the other rows; the int id is
     * widened to the long that ListItem keeps.
     */
    public FlatAddScheduleRecording(String title, String value, int id)
    {
        super(id, title);
        mValue = value;
    }

    public String getValue()
    {
        return mValue;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
        // A new view on each call; convertView is not reused.
        View view = inflater.inflate(R.layout.listitem_schedule_field, parent, false);
        ((TextView) view.findViewById(R.id.schedule_field_title)).setText(getCaption());
        ((TextView) view.findViewById(R.id.schedule_field_value)).setText(mValue);
        return view;
    }
}
