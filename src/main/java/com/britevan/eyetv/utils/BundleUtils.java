/*
 * Reads a typed value by key from whichever bundle first holds that key, so values restored after
 * recreation win over launch values. The fragment lookup wraps the activity lookup and adds its
 * arguments between saved state and intent. Each getter picks a bundle this way and falls back to
 * the default when no bundle has the key.
 */
package com.britevan.eyetv.utils;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A value from the saved state, else from the fragment's arguments, else from the activity's
 * intent, else the default.
 */
public class BundleUtils
{
    /**
     * Returns the saved state, then the intent extras, whichever first holds the key; it returns
     * null when neither does, including when saved or activity is null.
     */
    private static Bundle source(Bundle saved, Activity activity, String key)
    {
        if ((saved != null) && saved.containsKey(key))
            return saved;
        if ((activity != null) && (activity.getIntent() != null) && (activity.getIntent().getExtras() != null) && activity.getIntent().getExtras().containsKey(key))
            return activity.getIntent().getExtras();
        return null;
    }

    public static boolean getBoolean(Bundle saved, Activity activity, String key, boolean defaultValue)
    {
        Bundle bundle = source(saved, activity, key);
        // The chosen bundle holds the key, so the default only comes back when the stored value
        // has another type.
        return (bundle != null) ? bundle.getBoolean(key, defaultValue) : defaultValue;
    }

    public static int getInt(Bundle saved, Activity activity, String key, int defaultValue)
    {
        Bundle bundle = source(saved, activity, key);
        return (bundle != null) ? bundle.getInt(key, defaultValue) : defaultValue;
    }

    /**
     * Arguments are used only when the saved state lacks the key. Otherwise this defers to the
     * activity lookup, which tries the saved state again and then the host activity, which is null
     * while the fragment is detached.
     */
    private static Bundle source(Bundle saved, Fragment fragment, String key)
    {
        Bundle arguments = fragment.getArguments();
        if (((saved == null) || !saved.containsKey(key)) && (arguments != null) && arguments.containsKey(key))
            return arguments;
        return source(saved, fragment.getActivity(), key);
    }

    public static int getInt(Bundle saved, Fragment fragment, String key, int defaultValue)
    {
        Bundle bundle = source(saved, fragment, key);
        return (bundle != null) ? bundle.getInt(key, defaultValue) : defaultValue;
    }

    public static long getLong(Bundle saved, Fragment fragment, String key, long defaultValue)
    {
        Bundle bundle = source(saved, fragment, key);
        return (bundle != null) ? bundle.getLong(key, defaultValue) : defaultValue;
    }

    public static String getString(Bundle saved, Fragment fragment, String key, String defaultValue)
    {
        Bundle bundle = source(saved, fragment, key);
        return (bundle != null) ? bundle.getString(key, defaultValue) : defaultValue;
    }
}
