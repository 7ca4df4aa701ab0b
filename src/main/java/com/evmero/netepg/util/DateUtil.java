package com.evmero.netepg.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Times of the NetEPG service, which gives them in GMT.
 */
public class DateUtil
{
    /** a programme's start as the service gives it: its date, a space and its time with seconds */
    public static final String START_FORMAT = "yyyyMMdd HHmmss";

    /** seconds since 1970 of a START_FORMAT text, 0 if it is none */
    public static long convertStrToSeconds(String dateTime)
    {
        SimpleDateFormat format = new SimpleDateFormat(START_FORMAT);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try
        {
            return format.parse(dateTime).getTime() / 1000;
        }
        catch (ParseException e)
        {
            MyLogUtils.debug(MyLogUtils.TAG, "DateUtil--not a start time: " + dateTime);
            return 0;
        }
    }

    /** a time (ms since 1970) in a time zone, as the service takes it: yyyy-MM-dd HH:mm:ss */
    public static String getFormatedDateString(String timeZoneId, long millis)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return format.format(millis);
    }
}
