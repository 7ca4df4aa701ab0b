package com.britevan.eyetv.ui.controls.flat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.ui.controls.ListItem;

/**
 * A channel of a sortable list: a checkbox, "number name" and the drag handle.
 */
public class FlatItemSortChannel extends ListItem
{
    private final OnButtonClickListener mListener;
    private String mText;
    private boolean mChecked = false;

    public FlatItemSortChannel(Channel channel, boolean showChannelNumbers, OnButtonClickListener listener)
    {
        super(channel.getChannelIndex(), channel.getName());
        mListener = listener;
        updateText(channel, showChannelNumbers);
    }

    public boolean isChecked()
    {
        return mChecked;
    }

    public void updateText(Channel channel, boolean showChannelNumbers)
    {
        mText = showChannelNumbers ? channel.getChannelNumberString(true) + "  " + channel.getName() : channel.getName();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
        View view = inflater.inflate(R.layout.listitem_sort_channel_flat, parent, false);
        ((TextView) view.findViewById(R.id.text)).setText(mText);
        view.findViewById(R.id.remove).setVisibility(View.GONE);
        CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        checkbox.setChecked(mChecked);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked)
            {
                mChecked = checked;
                if (mListener != null)
                    mListener.OnButtonClick(FlatItemSortChannel.this, button);
            }
        });
        return view;
    }
}
