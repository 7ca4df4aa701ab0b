/*
 * Logging helpers: debug lines reach logcat only while DEBUG is set, while errors are always
 * logged with their exception.
 */
package com.evmero.util;

import android.util.Log;

public class GlobalUtils
{
    public static String TAG = "NetStream";
    public static boolean DEBUG = false;

    public static void debug(String tag, String content)
    {
        if (DEBUG)
            Log.d(tag, content);
    }

    public static void LogExec(String tag, String content, Exception e)
    {
        Log.e(tag, content, e);
    }
}
