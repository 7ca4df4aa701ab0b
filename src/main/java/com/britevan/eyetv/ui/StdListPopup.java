/*
 * Shows a list of ListItems in a focusable PopupWindow below an anchor view. setupList must run
 * before show, because show refreshes the adapter that setupList installs and then drops the popup
 * down from the anchor. Item taps go to the listener that was given with the items.
 */
package com.britevan.eyetv.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.britevan.eyetv.ui.controls.ListItem;

import java.util.List;

/**
 * A list dropping down from a button; a tap goes to the listener.
 */
public class StdListPopup
{
    private final Activity mActivity;
    private final View mAnchor;
    private final ListView mListView;
    private final PopupWindow mPopup;

    public StdListPopup(Activity activity, View anchor)
    {
        mActivity = activity;
        mAnchor = anchor;
        mListView = new ListView(activity);
        mListView.setBackgroundColor(Color.WHITE);
        // The width is 260 density-independent pixels converted to pixels, so it is 520 at density
        // 2.0; the height wraps the rows, and the final true makes the popup focusable.
        mPopup = new PopupWindow(mListView, (int) (260 * activity.getResources().getDisplayMetrics().density), android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public void setupList(final List<? extends ListItem> items, final StdList.OnClickListener listener, int selection)
    {
        // One view type; copying into an array means later changes to the passed list do not show.
        final ListAdapter adapter = new ListAdapter(mActivity, items.toArray(new ListItem[items.size()]), 1);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The popup stays open after a tap unless the listener calls dismiss.
                listener.onItemClicked(adapter.getItem(position), view);
            }
        });
    }

    public void show(int xOffset, int yOffset)
    {
        ((ListAdapter) mListView.getAdapter()).notifyDataSetChanged();
        mPopup.showAsDropDown(mAnchor, xOffset, yOffset);
    }

    public void dismiss()
    {
        mPopup.dismiss();
    }

    public boolean isShowing()
    {
        return mPopup.isShowing();
    }
}
