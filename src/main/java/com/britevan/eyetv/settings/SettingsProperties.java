/*
 * Typed accessors over one private SharedPreferences file, where each property object holds a key
 * and a default and every read goes back to the store, so a value written anywhere is seen at the
 * next read. The scalar types each wrap one key, while the array types create one scalar per
 * index. The channel list keeps an in-memory copy that is loaded on first use and written back
 * only by save().
 */
package com.britevan.eyetv.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;

/**
 * Typed settings values, each kept under its key in the app's settings SharedPreferences.
 */
public class SettingsProperties
{
    public static final String PREFS = "settings";

    protected static SharedPreferences getPrefs()
    {
        return EyeTVApp.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static class PropertyBool
    {
        private final String mKey;
        private final boolean mDefault;

        public PropertyBool(String key, boolean defaultValue)
        {
            mKey = key;
            mDefault = defaultValue;
        }

        public boolean getValue()
        {
            // A key that has never been written returns the default, and the other getters behave
            // the same way.
            return getPrefs().getBoolean(mKey, mDefault);
        }

        public void setValue(boolean value)
        {
            // commit() writes synchronously, so the value is stored when setValue returns, and
            // each set is its own transaction.
            getPrefs().edit().putBoolean(mKey, value).commit();
        }
    }

    public static class PropertyInt
    {
        private final String mKey;
        private final int mDefault;

        public PropertyInt(String key, int defaultValue)
        {
            mKey = key;
            mDefault = defaultValue;
        }

        public int getValue()
        {
            return getPrefs().getInt(mKey, mDefault);
        }

        public void setValue(int value)
        {
            getPrefs().edit().putInt(mKey, value).commit();
        }
    }

    public static class PropertyString
    {
        private final String mKey;
        private final String mDefault;

        public PropertyString(String key, String defaultValue)
        {
            mKey = key;
            mDefault = defaultValue;
        }

        public String getValue()
        {
            return getPrefs().getString(mKey, mDefault);
        }

        public void setValue(String value)
        {
            getPrefs().edit().putString(mKey, value).commit();
        }
    }

    /**
     * The device used last, kept by its name.
     */
    public static class PropertyDevice extends PropertyString
    {
        public PropertyDevice(String key)
        {
            super(key, "");
        }

        public String getDeviceName()
        {
            return getValue();
        }

        public void setValue(EyeTVDevice device)
        {
            // A null device is stored as the empty string, which getDeviceName then returns, the
            // same as for a key that was never set.
            setValue((device != null) ? device.getDeviceName() : "");
        }
    }

    /**
     * A channel list, kept by save() as one line per channel.
     */
    public static class PropertyChannelList
    {
        private final String mKey;
        /**
         * mValue is null both before loading and when nothing is stored; mLoaded tells these
         * apart, so the store is read at most once per object.
         */
        private ChannelList mValue = null;
        private boolean mLoaded = false;

        public PropertyChannelList(String key)
        {
            mKey = key;
        }

        public ChannelList getValue()
        {
            if (!mLoaded)
            {
                mLoaded = true;
                // The stored form has the caption on the first line, then one Channel settings
                // string per line; e.g. "Cable\nX\nY" gives caption "Cable" and two channels built
                // from X and Y.
                String text = getPrefs().getString(mKey, null);
                if (text != null)
                {
                    // An empty caption with no channels is saved as "", which splits into one
                    // empty line and loads back as an empty list with an empty caption.
                    String[] lines = text.split("\n");
                    mValue = new ChannelList(lines[0]);
                    for (int i = 1; i < lines.length; ++i)
                        mValue.addChannel(Channel.fromSettingsString(lines[i]));
                }
            }
            return mValue;
        }

        public void setValue(ChannelList value)
        {
            // Marks the object loaded, so a later getValue returns this value instead of reading
            // the store; nothing is written until save().
            mLoaded = true;
            mValue = value;
        }

        public void save()
        {
            // Reads through getValue first, so saving an object that was never read or set writes
            // back what was already stored instead of removing it.
            ChannelList list = getValue();
            if (list == null)
            {
                // A null list removes the key, so a fresh load later returns null again.
                getPrefs().edit().remove(mKey).commit();
                return;
            }
            // A null caption is saved as an empty first line.
            StringBuilder text = new StringBuilder((list.getCaption() != null) ? list.getCaption() : "");
            for (Channel channel : list.getChannels())
                text.append('\n').append(channel.toSettingsString());
            getPrefs().edit().putString(mKey, text.toString()).commit();
        }
    }

    /**
     * A row of int values, each kept under the key and its index.
     */
    public static class PropertyIntArray
    {
        private final PropertyInt[] mValues;

        public PropertyIntArray(String key, int count, int defaultValue)
        {
            // Keys are the base key followed by the index, e.g. "ScanSatellites" with count 4
            // gives ScanSatellites0 to ScanSatellites3, each with the same default.
            mValues = new PropertyInt[count];
            for (int i = 0; i < count; ++i)
                mValues[i] = new PropertyInt(key + i, defaultValue);
        }

        public int getCount()
        {
            return mValues.length;
        }

        public int getValue(int index)
        {
            // An index outside 0..count-1 throws ArrayIndexOutOfBoundsException, and the other
            // indexed accessors do the same.
            return mValues[index].getValue();
        }

        public void setValue(int index, int value)
        {
            mValues[index].setValue(value);
        }
    }

    /**
     * A row of boolean values, each kept under the key and its index.
     */
    public static class PropertyBoolArray
    {
        private final PropertyBool[] mValues;

        public PropertyBoolArray(String key, int count, boolean defaultValue)
        {
            mValues = new PropertyBool[count];
            for (int i = 0; i < count; ++i)
                mValues[i] = new PropertyBool(key + i, defaultValue);
        }

        public boolean getValue(int index)
        {
            return mValues[index].getValue();
        }

        public void setValue(int index, boolean value)
        {
            mValues[index].setValue(value);
        }
    }
}
