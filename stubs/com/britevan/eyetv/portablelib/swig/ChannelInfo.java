/*
 * Stand-in for the native portable library (libportable_britevan), which is not available here:
 * a SWIG proxy type of its Java API, in plain Java.
 */
package com.britevan.eyetv.portablelib.swig;

/**
 * A service of the broadcast, as the tuner reports it.
 */
public class ChannelInfo
{
    private final String mName;
    private final String mProvider;
    private final int mSid;
    private final int mTsid;
    private final boolean mRadio;
    private final int mLogicalNumber;
    private final tCESystemType mSystem;
    private final int mFrequency;
    private final int mOrbitalPosition;

    public ChannelInfo(String name, String provider, int sid, int tsid, boolean radio, int logicalNumber, tCESystemType system, int frequency, int orbitalPosition)
    {
        mName = name;
        mProvider = provider;
        mSid = sid;
        mTsid = tsid;
        mRadio = radio;
        mLogicalNumber = logicalNumber;
        mSystem = system;
        mFrequency = frequency;
        mOrbitalPosition = orbitalPosition;
    }

    public String getName() { return mName; }
    public String getProviderName() { return mProvider; }
    public int getSid() { return mSid; }
    public int getTsid() { return mTsid; }
    public boolean isRadio() { return mRadio; }
    public int getLogicalNumber() { return mLogicalNumber; }
    public tCESystemType getSystem() { return mSystem; }
    /** kHz */
    public int getFrequency() { return mFrequency; }
    /** tenths of a degree east; 0 for terrestrial and cable */
    public int getOrbitalPosition() { return mOrbitalPosition; }
}
