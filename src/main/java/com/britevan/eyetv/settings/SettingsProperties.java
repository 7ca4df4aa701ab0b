package com.britevan.eyetv.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.britevan.eyetv.EyeTVApp;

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
            return getPrefs().getBoolean(mKey, mDefault);
        }

        public void setValue(boolean value)
        {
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
}
