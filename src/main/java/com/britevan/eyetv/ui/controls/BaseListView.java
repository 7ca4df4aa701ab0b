/*
 * Builds a settings section from ListItems inside a LinearLayout rather than a ListView. Call
 * createListView first, then init with the activity's view ids. Then fill the section with
 * clearList and add, and call update to show it. Rows change on screen only through update, which
 * inflates every row again and hooks taps and long presses of enabled rows to the listener.
 */
package com.britevan.eyetv.ui.controls;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.britevan.eyetv.ui.StdList;

import java.util.ArrayList;

/**
 * A section of a settings page: its caption and its rows, laid out in the page (a LinearLayout)
 * so that the page scrolls as a whole. Taps on enabled rows go to the listener.
 */
public class BaseListView
{
    /**
     * When false, the caption view stays hidden even while the rows show.
     */
    private final boolean mWithCaption;
    private final boolean mWithDividers;
    /**
     * Pending rows; they appear only after the next update.
     */
    private final ArrayList<ListItem> mItems = new ArrayList<ListItem>();
    private Activity mActivity;
    private StdList.OnClickListener mListener;
    private LinearLayout mList;
    private View mCaption;

    private BaseListView(boolean withCaption, boolean withDividers)
    {
        mWithCaption = withCaption;
        mWithDividers = withDividers;
    }

    public static BaseListView createListView(boolean withCaption, boolean withDividers)
    {
        return new BaseListView(withCaption, withDividers);
    }

    /**
     * The section's views; it stays hidden until its first update.
     */
    public void init(Activity activity, StdList.OnClickListener listener, int listViewId, int captionViewId)
    {
        mActivity = activity;
        mListener = listener;
        mList = (LinearLayout) activity.findViewById(listViewId);
        mCaption = activity.findViewById(captionViewId);
        // Dividers go only between rows (SHOW_DIVIDER_MIDDLE), with none at the top or bottom.
        if (mWithDividers)
        {
            mList.setDividerDrawable(activity.getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
            mList.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        }
        mList.setVisibility(View.GONE);
        mCaption.setVisibility(View.GONE);
    }

    public void clearList()
    {
        mItems.clear();
    }

    public void add(ListItem item)
    {
        mItems.add(item);
    }

    /**
     * Shows the rows; a section without rows is hidden when asked.
     */
    public void update(boolean hideWhenEmpty)
    {
        // Old row views are removed first, so repeated updates do not stack rows.
        mList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        for (int i = 0; i < mItems.size(); ++i)
        {
            final ListItem item = mItems.get(i);
            // Copied into a final local so that each long-click handler reports its own row's
            // position, for example 2 for the third row.
            final int position = i;
            // No view is reused, because convertView is passed as null on every call.
            View row = item.getView(inflater, null, mList);
            // Disabled rows get no handlers, so tapping them calls no listener.
            if (item.isEnabled())
            {
                row.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        mListener.onItemClicked(item, view);
                    }
                });
                row.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View view)
                    {
                        return mListener.onItemLongClick(item, view, position, item.getId());
                    }
                });
            }
            mList.addView(row);
        }
        // The section is visible unless hiding was asked for and there are no rows; update(false)
        // with no rows still shows a captioned section's caption above an empty list.
        boolean visible = !(hideWhenEmpty && mItems.isEmpty());
        mList.setVisibility(visible ? View.VISIBLE : View.GONE);
        mCaption.setVisibility((visible && mWithCaption) ? View.VISIBLE : View.GONE);
    }
}
