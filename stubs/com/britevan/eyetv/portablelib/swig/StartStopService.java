/*
 * Stand-in for the native portable library (libportable_britevan), which is not available here:
 * a SWIG proxy type of its Java API, in plain Java.
 */
package com.britevan.eyetv.portablelib.swig;

/**
 * A request to start or stop a mobile TV service.
 */
public class StartStopService
{
    private int mStartOrStop;
    private String mNetworkType;
    private String mChannelName;

    public void setStartOrStop(int startOrStop)
    {
        mStartOrStop = startOrStop;
    }

    public int getStartOrStop()
    {
        return mStartOrStop;
    }

    public void setNetworkType(String networkType)
    {
        mNetworkType = networkType;
    }

    public String getNetworkType()
    {
        return mNetworkType;
    }

    public void setChannelName(String channelName)
    {
        mChannelName = channelName;
    }

    public String getChannelName()
    {
        return mChannelName;
    }
}
