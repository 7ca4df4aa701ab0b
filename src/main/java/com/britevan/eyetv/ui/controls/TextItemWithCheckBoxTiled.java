/*
 * Builds a row from listitem_checkbox with the caption as its title and a check box whose enabled
 * and checked state come from the constructor. On each getView the listener stored by
 * setOnCheckedChangeListener is attached to the box. The listener therefore has to be set before
 * the row is drawn for it to hear changes.
 */
package com.britevan.eyetv.ui.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.britevan.eyetv.R;

/**
 * A row of text with a check box; the check box has the row's id, so that its listener knows
 * the row.
 */
public class TextItemWithCheckBoxTiled extends ListItem
{
    private final boolean mCheckBoxEnabled;
    /**
     * The starting state only: toggling the box does not update this field, so a rebuilt row shows
     * the constructor's value again.
     */
    private final boolean mChecked;
    private CompoundButton.OnCheckedChangeListener mListener = null;

    public TextItemWithCheckBoxTiled(long id, String text, boolean checkBoxEnabled, boolean checked)
    {
        super(id, text);
        mCheckBoxEnabled = checkBoxEnabled;
        mChecked = checked;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener)
    {
        mListener = listener;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
        View row = inflater.inflate(R.layout.listitem_checkbox, parent, false);
        ((TextView) row.findViewById(R.id.item_title)).setText(getCaption());
        CheckBox check = (CheckBox) row.findViewById(R.id.item_check);
        // The id is cast to int, so a long beyond int range is truncated; for example 4294967297
        // becomes 1.
        check.setId((int) getId());
        check.setEnabled(mCheckBoxEnabled);
        // Checked before the listener is attached, so restoring the state on a new view does not
        // report a change.
        check.setChecked(mChecked);
        // A null listener leaves the box without one.
        check.setOnCheckedChangeListener(mListener);
        return row;
    }
}
