package com.evmero.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text.
 */
public class MyDayUtils
{
    /** yyyyMMdd of the time (ms) */
    public static String getStringDateShortNoline(long time)
    {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
    }
}
