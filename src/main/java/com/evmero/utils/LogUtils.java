/*
 * Wraps Android logging: debug messages reach Log.d only while DEBUG is true, while LogExec always
 * logs an error with its exception.
 */
package com.evmero.utils;

import android.util.Log;

public class LogUtils {
    /**
     * Boxed, so setting this to null makes debug throw NullPointerException when it is unboxed.
     */
    public static Boolean DEBUG = false;
    public static String TAG = "NetStream_qam";

    private static void LogCat(String tag, String content){
        Log.d(tag, content);
    }

    public static void debug(String tag, String content){
        if(DEBUG) {
            LogCat(tag, content);
        }
    }

    public static void LogExec(String tag, String content, Exception e){
        Log.e(tag, content, e);
    }
}
