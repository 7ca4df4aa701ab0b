/*
 * A plain text row which reuses the adapter's recycled view when that view is a TextView and
 * otherwise inflates listitem_channel.
 */
package com.britevan.eyetv.ui.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevan.eyetv.R;

/**
 * A row of plain text.
 */
public class StdTextItem extends ListItem
{
    public StdTextItem(String text)
    {
        // Rows made this way all get id 0, so they cannot be told apart by id.
        this(0, text);
    }

    public StdTextItem(long id, String text)
    {
        super(id, text);
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
        // Any TextView passed in is reused, whatever layout it came from; anything else, null
        // included, gets a freshly inflated listitem_channel.
        TextView view = (convertView instanceof TextView) ? (TextView) convertView : (TextView) inflater.inflate(R.layout.listitem_channel, parent, false);
        view.setText(getCaption());
        return view;
    }
}
