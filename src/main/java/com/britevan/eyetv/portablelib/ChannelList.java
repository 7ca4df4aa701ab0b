package com.britevan.eyetv.portablelib;

import com.britevan.eyetv.EyeTVApp;

import java.util.ArrayList;
import java.util.Locale;

/**
 * An ordered list of channels; each channel knows its index in it.
 */
public class ChannelList
{
    private final ArrayList<Channel> mChannels = new ArrayList<Channel>();
    private String mCaption = null;

    public ChannelList()
    {
    }

    public ChannelList(String caption)
    {
        mCaption = caption;
    }

    public String getCaption()
    {
        return mCaption;
    }

    public void addChannel(Channel channel)
    {
        channel.setChannelIndex(mChannels.size());
        mChannels.add(channel);
    }

    public Channel getChannel(int index)
    {
        return ((index >= 0) && (index < mChannels.size())) ? mChannels.get(index) : null;
    }

    public int getCount()
    {
        return mChannels.size();
    }

    /** the list itself, in its order */
    public ArrayList<Channel> getChannels()
    {
        return mChannels;
    }

    /**
     * True when every channel has a logical number and the list is in their order.
     */
    public boolean usesLogicalChannelNumbers()
    {
        int previous = 0;
        for (Channel channel : mChannels)
        {
            if (channel.getLogicalNumber() <= previous)
                return false;
            previous = channel.getLogicalNumber();
        }
        return !mChannels.isEmpty();
    }

    /**
     * Gives each channel the index of its place after the list was edited.
     */
    public void updateUiListItems(boolean renumber)
    {
        if (!renumber)
            return;
        for (int i = 0; i < mChannels.size(); ++i)
            mChannels.get(i).setChannelIndex(i);
    }

    /**
     * Gives each channel the logo drawable named after it (channellogos_<name>, a country's own
     * first), where the app has one.
     */
    public void updateBroadcasterIcon(String countryCode)
    {
        String country = (countryCode == null) ? "" : countryCode.toLowerCase(Locale.US);
        for (Channel channel : mChannels)
        {
            String name = "channellogos_" + channel.getName().toLowerCase(Locale.US).replaceAll("[^a-z0-9]", "");
            int id = EyeTVApp.getAppResources().getIdentifier(name + "_" + country, "drawable", EyeTVApp.getAppContext().getPackageName());
            if (id == 0)
                id = EyeTVApp.getAppResources().getIdentifier(name, "drawable", EyeTVApp.getAppContext().getPackageName());
            channel.setBroadcasterIconId(id);
        }
    }
}
