package com.britevan.eyetv.utils;

import android.content.Context;

import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.StdTextItem;

public class ChannelUtils
{
    /**
     * A row per channel, "number name", with the channel's index as id.
     */
    public static ListItem[] createListItemsForPopup(Context context, ChannelList channels)
    {
        boolean sequential = !channels.usesLogicalChannelNumbers();
        ListItem[] items = new ListItem[channels.getCount()];
        for (int i = 0; i < items.length; ++i)
        {
            Channel channel = channels.getChannel(i);
            items[i] = new StdTextItem(i, channel.getChannelNumberString(sequential) + "  " + channel.getName());
        }
        return items;
    }

    /**
     * After the list was edited: sequential numbers follow the channels' places again (logical
     * numbers are the channels' own).
     */
    public static void updateDisplayChannelNumbers(ChannelList channels)
    {
        channels.updateUiListItems(true);
    }
}
