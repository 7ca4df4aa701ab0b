/*
 * Reads and writes typed values of one SharedPreferences file. Writes pick the editor call by the
 * value's runtime type, and reads fall back to the default when a key is missing or holds another
 * type.
 */
package com.evmero.sharedprefrence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values of one SharedPreferences file.
 */
public class SharePreference
{
    private final SharedPreferences mPreferences;

    public SharePreference(Context context, String fileName, int mode)
    {
        mPreferences = context.getSharedPreferences(fileName, mode);
    }

    @SuppressWarnings("unchecked")
    public <T> T getSharedPreferenceValue(String key, T defaultValue)
    {
        Object value = mPreferences.getAll().get(key);
        // A stored int 3 read with default 0 gives 3, but read with default "false" gives "false";
        // a null default returns any stored value.
        return ((value != null) && ((defaultValue == null) || defaultValue.getClass().isInstance(value))) ? (T) value : defaultValue;
    }

    public void setSharedPreferenceValue(String key, Object value)
    {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Anything not Boolean, Integer, Long or null is stored as its toString, so it reads back
        // only with a String default.
        if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else if (value == null)
            editor.remove(key);
        else
            editor.putString(key, value.toString());
        editor.commit();
    }
}
