/*
 * Extends the check-box row: getView lets the parent build the title and check box, then fills the
 * badge and subtitle, hiding each when its text is empty, and sets the icon to the left of the
 * title. Whether the row itself can be tapped is kept apart from whether its check box can be
 * used.
 */
package com.britevan.eyetv.ui.controls.flat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.TextItemWithCheckBoxTiled;

/**
 * The flat row with a check box: a badge before the title, a subtitle and an icon, where given.
 */
public class FlatItemCheckBox extends TextItemWithCheckBoxTiled
{
    private final String mSubtitle;
    private final int mIcon;
    private final String mBadge;
    private final boolean mEnabled;

    public FlatItemCheckBox(long id, String title, String subtitle, int icon, String badge, boolean enabled, boolean checkBoxEnabled, boolean checked)
    {
        super(id, title, checkBoxEnabled, checked);
        mSubtitle = subtitle;
        mIcon = icon;
        mBadge = badge;
        mEnabled = enabled;
    }

    @Override
    public boolean isEnabled()
    {
        // The row's tap state, independent of the checkBoxEnabled flag passed to the parent.
        return mEnabled;
    }

    private static void setText(View row, int id, String text)
    {
        TextView view = (TextView) row.findViewById(id);
        view.setText(text);
        // text must not be null, because length() is called on it; an empty string hides the view.
        view.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
        // The parent inflates listitem_checkbox, which must also hold item_badge and item_subtitle
        // for the two lookups that follow.
        View row = super.getView(inflater, convertView, parent);
        setText(row, R.id.item_badge, mBadge);
        setText(row, R.id.item_subtitle, mSubtitle);
        ((TextView) row.findViewById(R.id.item_title)).setCompoundDrawablesWithIntrinsicBounds(mIcon, 0, 0, 0);
        return row;
    }
}
