/*
 * Writes debug lines to the Android log only while the static DEBUG flag, false by default, is
 * true.
 */
package com.evmero.netepg.util;

import android.util.Log;

public class MyLogUtils
{
    public static String TAG = "NetEpg";
    public static boolean DEBUG = false;

    public static void debug(String tag, String content)
    {
        if (DEBUG)
            Log.d(tag, content);
    }
}
