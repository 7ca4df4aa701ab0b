/*
 * Builds flat rows from listitem_info_flat. The title is always shown, while the subtitle and the
 * extra text go through setText, which hides each when it is null or empty. The icon is hidden
 * when its resource id is 0, and the accessory mark is shown only when asked for. isEnabled
 * returns the constructor's flag, so the adapter can make rows untappable. ItemWithExtraInfo
 * builds these rows with an empty subtitle.
 */
package com.britevan.eyetv.ui.controls.flat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ListItem;

/**
 * A row of the flat UI: an optional icon, a title with an optional subtitle, an extra text on the
 * right and, for a row that leads somewhere, the accessory mark.
 */
public class FlatItemInfo extends ListItem
{
    private final String mSubtitle;
    /**
     * A drawable resource id; 0 stands for no icon.
     */
    private final int mIcon;
    private final String mExtra;
    private final boolean mEnabled;
    private final boolean mShowAccessory;

    public FlatItemInfo(int id, String title, String subtitle, int icon, String extra, boolean enabled, boolean showAccessory)
    {
        // The int id is widened to the long that ListItem keeps.
        super(id, title);
        mSubtitle = subtitle;
        mIcon = icon;
        mExtra = extra;
        mEnabled = enabled;
        mShowAccessory = showAccessory;
    }

    /** the text on the right */
    public String getExtra()
    {
        return mExtra;
    }

    @Override
    public boolean isEnabled()
    {
        return mEnabled;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
        View view = inflater.inflate(R.layout.listitem_info_flat, parent, false);
        ((TextView) view.findViewById(R.id.title)).setText(getCaption());
        setText((TextView) view.findViewById(R.id.subtitle), mSubtitle);
        setText((TextView) view.findViewById(R.id.extra), mExtra);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        // A resource id of 0 just clears the image; the visibility line below then hides the view.
        icon.setImageResource(mIcon);
        icon.setVisibility((mIcon != 0) ? View.VISIBLE : View.GONE);
        // Shown only for rows built with showAccessory set.
        view.findViewById(R.id.accessory).setVisibility(mShowAccessory ? View.VISIBLE : View.GONE);
        return view;
    }

    private static void setText(TextView view, String text)
    {
        view.setText(text);
        // Hides the view for both null and empty text, unlike FlatItemCheckBox.setText, which
        // needs a non-null string.
        view.setVisibility(((text != null) && (text.length() > 0)) ? View.VISIBLE : View.GONE);
    }
}
