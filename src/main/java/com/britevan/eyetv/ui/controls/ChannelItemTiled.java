/*
 * Represents a channel row for a sortable list. Its text is fixed from the channel at construction
 * or by updateText. getView inflates the row, shows the remove button only in Edit mode and passes
 * taps on it to the left-click listener. The item's id is the channel's index and its caption is
 * the channel's name.
 */
package com.britevan.eyetv.ui.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.Channel;

/**
 * A channel of a sortable list (classic look): "number name", the drag handle and, in edit
 * mode, a remove button on the left.
 */
public class ChannelItemTiled extends ListItem
{
    /**
     * Each mode maps to an int because the mode is stored and set as a plain int.
     */
    public enum Modes
    {
        Normal(0), Edit(1);

        private final int mMode;

        Modes(int mode)
        {
            mMode = mode;
        }

        public int mode()
        {
            return mMode;
        }
    }

    private String mText;
    /**
     * getView compares this with Modes.Edit.mode(); any value other than 1 shows no remove button.
     */
    private int mMode = Modes.Normal.mode();
    /**
     * Stays null until set, and taps on the remove button are ignored while it is null.
     */
    private OnButtonClickListener mLeftClickListener = null;

    public ChannelItemTiled(Channel channel, boolean showChannelNumbers)
    {
        super(channel.getChannelIndex(), channel.getName());
        updateText(channel, showChannelNumbers);
    }

    public void setOnLeftClickListener(OnButtonClickListener listener)
    {
        mLeftClickListener = listener;
    }

    /**
     * Takes effect the next time getView builds the row.
     */
    public void setMode(int mode)
    {
        mMode = mode;
    }

    public void updateText(Channel channel, boolean showChannelNumbers)
    {
        // With numbers, the text is the number string, two spaces, then the name, so a number
        // string of "7" and the name News give "7  News".
        mText = showChannelNumbers ? channel.getChannelNumberString(true) + "  " + channel.getName() : channel.getName();
    }

    /** "number name", or the name */
    protected String getText()
    {
        return mText;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
        // A new row is inflated on every call and convertView is not reused, so a mode change
        // shows on the next getView.
        View view = inflater.inflate(R.layout.listitem_sort_channel_flat, parent, false);
        ((TextView) view.findViewById(R.id.text)).setText(mText);
        View remove = view.findViewById(R.id.remove);
        remove.setVisibility((mMode == Modes.Edit.mode()) ? View.VISIBLE : View.GONE);
        // The listener is attached even when the button is hidden, but a hidden button cannot be
        // tapped.
        remove.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View button)
            {
                if (mLeftClickListener != null)
                    mLeftClickListener.OnButtonClick(ChannelItemTiled.this, button);
            }
        });
        return view;
    }
}
