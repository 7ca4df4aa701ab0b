/*
 * Lists the channel lists held in Globals, one row each with its caption and channel count, and
 * opens a tapped list in the channel sorting screen by its index. The rows are built once in
 * initializeUi. No reference to the StdList is kept because it is never rebuilt afterwards.
 */
package com.britevan.eyetv.ui;

import android.view.View;

import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.ui.controls.ItemWithExtraInfo;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.utils.FlatUiUtils;

import java.util.ArrayList;

/**
 * The channel lists; the one tapped opens in the channel list editor.
 */
public class SortChannelsFavoritesListActivity extends FragContainer
{
    public SortChannelsFavoritesListActivity()
    {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    public static class Fragment extends BasicFragment implements StdList.OnClickListener
    {
        public Fragment()
        {
            super(R.layout.frag_stdlist_flat);
        }

        @Override
        public void initializeUi()
        {
            super.initializeUi();
            FlatUiUtils.updateFlatUiActionBar(this, true, false, getString(R.string.channel_lists_caption), 4, null);
            ArrayList<ListItem> rows = new ArrayList<ListItem>();
            for (int i = 0; i < Globals.getChannelListsCount(); ++i)
            {
                ChannelList list = Globals.getChannelList(i);
                // A null or empty caption falls back to the 1-based position, so an unnamed first
                // list shows as "1".
                String caption = ((list.getCaption() != null) && (list.getCaption().length() > 0)) ? list.getCaption() : String.valueOf(i + 1);
                // The extra text is the count, a space, then the channel section string, for
                // example "12" followed by that string; the row id is the list's 0-based index.
                rows.add(ItemWithExtraInfo.createItem(i, caption, String.format("%d %s", list.getCount(), getString(R.string.settings_section_channel)), true, true));
            }
            new StdList(getActivity(), new SubviewLookup(this), R.id.stdlist, this).setupStdList(rows, 1, 0);
        }

        @Override
        public void onItemClicked(ListItem item, View view)
        {
            // The id is the index set when the rows were built; it selects the list that the
            // channel sorting screen starts with inside this fragment container.
            SortChannelsActivity.Fragment.startWithListIndex(getFragmentContainer(), (int) item.getId());
        }

        @Override
        public boolean onItemLongClick(ListItem item, View view, int position, long id)
        {
            return false;
        }
    }
}
