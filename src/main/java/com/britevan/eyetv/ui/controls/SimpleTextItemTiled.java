package com.britevan.eyetv.ui.controls;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevan.eyetv.R;

/**
 * A row of text with an optional icon on each side (a check mark on the right, say); a
 * placeholder row is not enabled.
 */
public class SimpleTextItemTiled extends SimpleTextItem
{
    private final boolean mPlaceholder;
    private final int mLeftIcon;
    private int mRightIcon;
    private boolean mCentered = false;

    public SimpleTextItemTiled(long id, String text, boolean placeholder, int leftIcon, int rightIcon)
    {
        super(id, text);
        mPlaceholder = placeholder;
        mLeftIcon = leftIcon;
        mRightIcon = rightIcon;
    }

    public void setRightIcon(int rightIcon)
    {
        mRightIcon = rightIcon;
    }

    public int getRightIcon()
    {
        return mRightIcon;
    }

    @Override
    public boolean isEnabled()
    {
        return !mPlaceholder;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
        TextView view = (TextView) inflater.inflate(R.layout.listitem_channel, parent, false);
        view.setText(getCaption());
        view.setCompoundDrawablesWithIntrinsicBounds(mLeftIcon, 0, mRightIcon, 0);
        if (mCentered)
            view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * A row with its text centred where asked; only an enabled row can be tapped.
     */
    public static ListItem createItem(long id, String text, boolean centered, int leftIcon, int rightIcon, boolean enabled)
    {
        SimpleTextItemTiled item = new SimpleTextItemTiled(id, text, !enabled, leftIcon, rightIcon);
        item.mCentered = centered;
        return item;
    }
}
