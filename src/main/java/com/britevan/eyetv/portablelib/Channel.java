/*
 * Holds one service's broadcast fields, fixed at construction, plus state set later: its list
 * index, logo drawable, EPG flag and screenshot. A channel is built either from native channel
 * info or from a tab-separated settings line. toSettingsString writes the nine fixed fields in the
 * order fromSettingsString reads them back, so the pair round-trips a channel's identity but not
 * its later state. The unique id packs frequency, transport stream id and service id into one
 * long.
 */
package com.britevan.eyetv.portablelib;

import android.graphics.Bitmap;

import com.britevan.eyetv.portablelib.swig.ChannelInfo;
import com.britevan.eyetv.portablelib.swig.tCESystemType;

/**
 * A channel of a channel list: a service of the broadcast and its place in the list.
 */
public class Channel
{
    private static final String SEPARATOR = "\t";

    private final String mName;
    private final String mProviderName;
    private final int mSid;
    private final int mTsid;
    private final int mFrequency;
    private final int mOrbitalPosition;
    private final tCESystemType mSystem;
    private final boolean mRadio;
    private final int mLogicalNumber;
    /**
     * Zero until a list assigns it; ChannelList sets it to the channel's position when the channel
     * is added or the list is renumbered.
     */
    private int mChannelIndex = 0;
    private int mBroadcasterIconId = 0;
    private boolean mEpgUptodate = false;
    private Bitmap mScreenshot = null;

    public Channel(String name, String providerName, int sid, int tsid, int frequency, int orbitalPosition, tCESystemType system, boolean radio, int logicalNumber)
    {
        mName = name;
        mProviderName = providerName;
        mSid = sid;
        mTsid = tsid;
        mFrequency = frequency;
        mOrbitalPosition = orbitalPosition;
        mSystem = system;
        mRadio = radio;
        mLogicalNumber = logicalNumber;
    }

    public Channel(ChannelInfo info)
    {
        // Copies the nine broadcast fields from the native info; index, logo id, EPG flag and
        // screenshot keep their defaults.
        this(info.getName(), info.getProviderName(), info.getSid(), info.getTsid(), info.getFrequency(), info.getOrbitalPosition(), info.getSystem(), info.isRadio(), info.getLogicalNumber());
    }

    public String getName()
    {
        return mName;
    }

    public String getProviderName()
    {
        return mProviderName;
    }

    public int getSid()
    {
        return mSid;
    }

    public int getTsid()
    {
        return mTsid;
    }

    /** kHz */
    public int getFrequency()
    {
        return mFrequency;
    }

    public tCESystemType getSystem()
    {
        return mSystem;
    }

    public boolean isRadioChannel()
    {
        return mRadio;
    }

    public int getLogicalNumber()
    {
        return mLogicalNumber;
    }

    /**
     * Stable id of the service: frequency, transport stream and service id.
     */
    public long getChannelUniqueId()
    {
        // Frequency fills the upper 32 bits and only the low 16 bits of tsid and sid are kept; for
        // example, frequency 522000, tsid 0x1234 and sid 5 give (522000 << 32) | 0x12340000 | 5.
        return ((long) mFrequency << 32) | ((long) (mTsid & 0xFFFF) << 16) | (mSid & 0xFFFF);
    }

    public long getChannelID()
    {
        return getChannelUniqueId();
    }

    public int getChannelIndex()
    {
        return mChannelIndex;
    }

    public void setChannelIndex(int channelIndex)
    {
        mChannelIndex = channelIndex;
    }

    /**
     * The number shown for the channel: its position in the list, or its logical number.
     */
    public String getChannelNumberString(boolean useSequentialNumbers)
    {
        // With sequential numbers, index 4 shows as "5", since indices start at 0; otherwise the
        // logical number is shown as stored, even 0.
        return String.valueOf(useSequentialNumbers ? mChannelIndex + 1 : mLogicalNumber);
    }

    /** drawable of the broadcaster's logo, 0 for none */
    public int getBroadcasterIconId()
    {
        return mBroadcasterIconId;
    }

    public void setBroadcasterIconId(int broadcasterIconId)
    {
        mBroadcasterIconId = broadcasterIconId;
    }

    public boolean isEpgUptodate()
    {
        return mEpgUptodate;
    }

    public void setEpgUptodate(boolean epgUptodate)
    {
        mEpgUptodate = epgUptodate;
    }

    /** the last picture seen on the channel, or null */
    public Bitmap getScreenshot()
    {
        return mScreenshot;
    }

    public void setScreenshot(Bitmap screenshot)
    {
        mScreenshot = screenshot;
    }

    public String toSettingsString()
    {
        // The system is written by its enum name so valueOf can read it back, and the radio flag
        // as "true" or "false".
        return mName + SEPARATOR + mProviderName + SEPARATOR + mSid + SEPARATOR + mTsid + SEPARATOR + mFrequency + SEPARATOR + mOrbitalPosition
               + SEPARATOR + mSystem.name() + SEPARATOR + mRadio + SEPARATOR + mLogicalNumber;
    }

    public static Channel fromSettingsString(String text)
    {
        // A limit of -1 keeps trailing empty fields, so each field keeps its position. Fewer than
        // nine fields, a non-numeric number field or an unknown system name makes this throw
        // instead of returning.
        String[] f = text.split(SEPARATOR, -1);
        return new Channel(f[0], f[1], Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]), Integer.parseInt(f[5]),
                           tCESystemType.valueOf(f[6]), Boolean.parseBoolean(f[7]), Integer.parseInt(f[8]));
    }
}
