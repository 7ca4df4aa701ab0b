package com.britevan.eyetv.ui.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevan.eyetv.R;

/**
 * A row of text, in the given row layout (a TextView) or the app's plain one.
 */
public class SimpleTextItem extends ListItem
{
    private final int mLayout;

    public SimpleTextItem(long id, String text)
    {
        this(R.layout.listitem_channel, id, text);
    }

    public SimpleTextItem(int layout, long id, String text)
    {
        super(id, text);
        mLayout = layout;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
        TextView view = (TextView) inflater.inflate(mLayout, parent, false);
        view.setText(getCaption());
        return view;
    }
}
