package com.evmero.sharedprefrence;

import android.content.Context;

/**
 * NetEPG settings: the server's provider type, and per channel (by its unique id) whether it is
 * linked to a NetEPG source and the type of server its EPG comes from.
 */
public class NetEpgSharedPreference
{
    /** the servers' names, by server type */
    public static String[] ServerTypes = { "Online", "ATSC / OpenCable" };

    private static final String FILE = "netepg";
    private static final String KEY_ZIP = "epgZip";
    private static final String KEY_SERVER_PROVIDER_TYPE = "epgServerProviderType";
    private static final String KEY_SERVER_TYPE = "epgServerType";
    private static final String KEY_LINKED_EPG = "linkedEPG";

    private final SharePreference mPreference;

    private NetEpgSharedPreference(Context context)
    {
        mPreference = new SharePreference(context, FILE, Context.MODE_PRIVATE);
    }

    public static NetEpgSharedPreference getNetEpgSharedPrefrence(Context context)
    {
        return new NetEpgSharedPreference(context.getApplicationContext());
    }

    public int getEpgServerProviderType()
    {
        return mPreference.getSharedPreferenceValue(KEY_SERVER_PROVIDER_TYPE, 0);
    }

    /** "true" when the channel is linked to a NetEPG source */
    public String getChannelLinkedEPG(String channelId)
    {
        return mPreference.getSharedPreferenceValue(KEY_LINKED_EPG + channelId, "false");
    }

    /** 0: programmes downloaded into the EPG database, 1: the device's EPG; "" for the default */
    public int getEpgServerType(String channelId)
    {
        return mPreference.getSharedPreferenceValue(KEY_SERVER_TYPE + channelId, 0);
    }

    /** "" when none is set */
    public String getEpgZip()
    {
        return mPreference.getSharedPreferenceValue(KEY_ZIP, "");
    }

    public void setEpgzip(String zip)
    {
        mPreference.setSharedPreferenceValue(KEY_ZIP, zip);
    }

    /** the channel is linked to a source of that server */
    public void setChannelLinkedEPG(String channelId, int serverType)
    {
        mPreference.setSharedPreferenceValue(KEY_LINKED_EPG + channelId, "true");
        mPreference.setSharedPreferenceValue(KEY_SERVER_TYPE + channelId, serverType);
    }
}
