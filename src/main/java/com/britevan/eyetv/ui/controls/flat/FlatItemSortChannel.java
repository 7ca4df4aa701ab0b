/*
 * Builds a channel row of a sortable list from listitem_sort_channel_flat, using the text from
 * getText, and always hides the remove control. The check box is restored from mChecked on each
 * build. Each change stores the new state and then reports this row and the check box to the
 * listener.
 */
package com.britevan.eyetv.ui.controls.flat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.ui.controls.ChannelItemTiled;

/**
 * A channel of a sortable list: a checkbox, "number name" and the drag handle.
 */
public class FlatItemSortChannel extends ChannelItemTiled
{
    private final OnButtonClickListener mListener;
    /**
     * Every row starts unchecked; the state survives rebuilt views because the check box's
     * listener writes it back here.
     */
    private boolean mChecked = false;

    public FlatItemSortChannel(Channel channel, boolean showChannelNumbers, OnButtonClickListener listener)
    {
        super(channel, showChannelNumbers);
        mListener = listener;
    }

    public boolean isChecked()
    {
        return mChecked;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
        View view = inflater.inflate(R.layout.listitem_sort_channel_flat, parent, false);
        ((TextView) view.findViewById(R.id.text)).setText(getText());
        view.findViewById(R.id.remove).setVisibility(View.GONE);
        CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        // Set before the listener is attached, so restoring the state on a new view does not
        // report a click.
        checkbox.setChecked(mChecked);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked)
            {
                // Stored before the listener runs, so isChecked already returns the new state
                // inside the callback.
                mChecked = checked;
                // The listener is optional; with null the state is still tracked.
                if (mListener != null)
                    mListener.OnButtonClick(FlatItemSortChannel.this, button);
            }
        });
        return view;
    }
}
