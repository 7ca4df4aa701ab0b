/*
 * Backs the recordings' sort dialog. Each given string becomes a radio-button row, and its checked
 * flag is kept in a parallel boolean array sized once at construction. clearStates checks exactly
 * one row, and setState ignores positions outside the array. getView reuses a RadioButton
 * convertView or inflates a new one, then applies the stored state.
 */
package com.britevan.eyetv.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.britevan.eyetv.R;

import java.util.Vector;

/**
 * Rows of radio buttons of the recordings' sort dialog; one row is checked.
 */
public class ListViewRecordingAdapter extends BaseAdapter
{
    private final Context mContext;
    private final Vector<String> mItems;
    private final boolean[] mStates;

    public ListViewRecordingAdapter(Context context, Vector<String> items)
    {
        mContext = context;
        mItems = items;
        // All rows start unchecked.
        mStates = new boolean[items.size()];
    }

    public void setState(int position, boolean checked)
    {
        // A position outside the array is ignored.
        if ((position >= 0) && (position < mStates.length))
            mStates[position] = checked;
    }

    public boolean getStates(int position)
    {
        return mStates[position];
    }

    /** checks the row and no other */
    public void clearStates(int position)
    {
        for (int i = 0; i < mStates.length; ++i)
            mStates[i] = (i == position);
    }

    @Override
    public int getCount()
    {
        return mItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled RadioButton is reused, and any other convertView is replaced by a newly
        // inflated row.
        RadioButton button = (convertView instanceof RadioButton) ? (RadioButton) convertView
                : (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.list_item_dialog_recording, parent, false);
        button.setText(mItems.get(position));
        // The state is taken from the array because a recycled button may still show another row's
        // check.
        button.setChecked(mStates[position]);
        return button;
    }
}
