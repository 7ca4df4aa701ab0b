/*
 * Holds one provider lineup: a provider id, a source id and a full name, set once by the
 * constructor and only read through its getters.
 */
package com.evmero.netepg.bean;

/**
 * A lineup of a provider: an EPG source.
 */
public class ChannelLineUp
{
    private final String mProviderId;
    private final String mSourceId;
    private final String mFullName;

    public ChannelLineUp(String providerId, String sourceId, String fullName)
    {
        mProviderId = providerId;
        mSourceId = sourceId;
        mFullName = fullName;
    }

    public String getProviderId()
    {
        return mProviderId;
    }

    public String getSourceId()
    {
        return mSourceId;
    }

    public String getFullName()
    {
        return mFullName;
    }
}
