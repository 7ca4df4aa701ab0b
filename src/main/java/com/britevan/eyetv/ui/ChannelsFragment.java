/*
 * Lists the channels of Globals' current channel list, one formatted text row each, and shows an
 * empty-state view when there are none. A tap starts PlayViewActivity with the row's position as
 * "channel_index". A long press opens NetEpgGuideSettingActivity for that channel with the stored
 * EPG server type, the channel's name, number and unique id. update rebuilds the whole adapter. It
 * runs when the view is created and again when the hub forwards device events, and it does nothing
 * before the view exists.
 */
package com.britevan.eyetv.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.utils.ActivityUtils;
import com.evmero.sharedprefrence.NetEpgSharedPreference;

import java.util.ArrayList;

/**
 * The hub's channel page: the current device's current channel list. A tap plays the channel.
 */
public class ChannelsFragment extends Fragment
{
    private ListView mList;
    private View mEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.page_channels, container, false);
        mList = (ListView) view.findViewById(R.id.channel_list);
        mEmpty = view.findViewById(R.id.channel_list_empty);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
            {
                // The row position is also the channel's index, because update adds rows in the
                // order of getChannels.
                startActivity(new Intent(getActivity(), PlayViewActivity.class).putExtra("channel_index", position));
            }
        });
        // a long press links the channel to an internet EPG source
        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id)
            {
                ChannelList channels = Globals.getChannelList();
                Channel channel = channels.getChannel(position);
                // Uses the same numbering mode as update, so the parsed number matches the one
                // shown in the row.
                Bundle bundle = NetEpgGuideSettingActivity.getBundle(NetEpgSharedPreference.getNetEpgSharedPrefrence(getActivity()).getEpgServerType(""), channel.getName(),
                        Long.parseLong(channel.getChannelNumberString(!channels.usesLogicalChannelNumbers())), channel.getChannelUniqueId());
                ActivityUtils.startFragment(getActivity(), NetEpgGuideSettingActivity.class, bundle, 0, 0);
                return true;
            }
        });
        update();
        return view;
    }

    /**
     * Shows the channels of the current list.
     */
    public void update()
    {
        // Called from the hub before onCreateView has run, the views are not there yet.
        if (mList == null)
            return;
        ArrayList<String> rows = new ArrayList<String>();
        ChannelList channels = Globals.getChannelList();
        if (channels != null)
        {
            // Lists without logical channel numbers get sequential numbers instead.
            boolean sequential = !channels.usesLogicalChannelNumbers();
            for (Channel channel : channels.getChannels())
                rows.add(getString(R.string.channels_item, channel.getChannelNumberString(sequential), channel.getName(), channel.getProviderName()));
        }
        // A fresh adapter on every call. With no channel list, the adapter is empty and the empty
        // view shows.
        mList.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.listitem_channel, rows));
        // Shows the empty view only when there are no rows, so it never covers a filled list.
        mEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
