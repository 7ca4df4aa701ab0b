/*
 * Wraps a ListView, found through a SubviewLookup, so that screens supply only ListItems and a
 * listener. The constructor wires click and long-click handling once. Each setupStdList call
 * installs a new ListAdapter, and the handlers look up the tapped item in whichever adapter is
 * current, so they keep working after the list is replaced.
 */
package com.britevan.eyetv.ui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.SimpleTextItem;

import java.util.List;

/**
 * A ListView of ListItems, whose taps go to a listener.
 */
public class StdList
{
    /**
     * Receives the ListItem behind a tapped row; the return value of onItemLongClick tells the
     * ListView whether the long press was consumed.
     */
    public interface OnClickListener
    {
        void onItemClicked(ListItem item, View view);

        boolean onItemLongClick(ListItem item, View view, int position, long id);
    }

    private final Activity mActivity;
    private final ListView mListView;
    private final OnClickListener mListener;

    public StdList(Activity activity, SubviewLookup lookup, int listViewId, OnClickListener listener)
    {
        mActivity = activity;
        // The view with this id must be a ListView in the lookup's fragment, or the cast fails.
        mListView = (ListView) lookup.findViewById(listViewId);
        mListener = listener;
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // With a null listener, taps do nothing and long presses report not consumed.
                if (mListener != null)
                    mListener.onItemClicked(getAdapter().getItem(position), view);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                return (mListener != null) && mListener.onItemLongClick(getAdapter().getItem(position), view, position, id);
            }
        });
    }

    public void setupStdList(ListItem[] items, int viewTypeCount, int selection)
    {
        mListView.setAdapter(new ListAdapter(mActivity, items, viewTypeCount));
        // Selection 0 is already the top, so only 1 through items.length - 1 moves the list; a
        // selection of 5 in a list of 3 items is ignored.
        if ((selection > 0) && (selection < items.length))
            mListView.setSelection(selection);
    }

    public void setupStdList(List<? extends ListItem> items, int viewTypeCount, int selection)
    {
        // Copies the list into an array of exactly its size, so later changes to the list do not
        // reach the adapter.
        setupStdList(items.toArray(new ListItem[items.size()]), viewTypeCount, selection);
    }

    /** one row with the message */
    public void setupEmptyList(int messageId)
    {
        // The message row has id -1; taps on it still reach the listener, which must tell it
        // apart, as SchedulesFragment does by its missing extra object.
        setupStdList(new ListItem[] { new SimpleTextItem(-1, mActivity.getString(messageId)) }, 1, 0);
    }

    /**
     * Gives the same result as setupEmptyList.
     */
    public void setupEmptyListFlat(int messageId)
    {
        setupEmptyList(messageId);
    }

    /** no rows */
    public void cleanList()
    {
        // Installs an empty adapter rather than none, so getAdapter keeps returning a ListAdapter.
        setupStdList(new ListItem[0], 1, 0);
    }

    public ListAdapter getAdapter()
    {
        // Returns null before the first setupStdList call, because the ListView has no adapter
        // until then.
        return (ListAdapter) mListView.getAdapter();
    }

    public ListView getListView()
    {
        return mListView;
    }
}
