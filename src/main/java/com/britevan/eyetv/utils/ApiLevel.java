/*
 * Tells whether the running Android version is at or above a given API level.
 */
package com.britevan.eyetv.utils;

import android.os.Build;

public class ApiLevel
{
    public static boolean isEqualOrAbove(int apiLevel)
    {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
