package com.britevan.eyetv.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates ("yyyy-MM-dd") and times ("HH:mm:ss") of the schedule form and of the box's schedules,
 * which keep UTC.
 */
public class DateUtils
{
    private static final long DAY_MSEC = 24L * 60 * 60 * 1000;

    private static SimpleDateFormat format(String pattern, TimeZone zone)
    {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        format.setLenient(false);
        return format;
    }

    private static Date parseDateTime(String dateTime, TimeZone zone) throws ParseException
    {
        return format("yyyy-MM-dd HH:mm:ss", zone).parse(dateTime.trim().replaceAll(" +", " "));
    }

    /** "yyyy-M-d" to "yyyy-MM-dd" */
    public static String convertDate(String date)
    {
        String[] f = date.split("-");
        return String.format(Locale.US, "%04d-%02d-%02d", Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]));
    }

    /** "H:m:s" to "HH:mm:ss" */
    public static String convertStr2TimeStr(String time)
    {
        String[] f = time.split(":");
        return String.format(Locale.US, "%02d:%02d:%02d", Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]));
    }

    /** "HH:mm:ss" to whole minutes */
    public static int convertTime2Mins(String time)
    {
        String[] f = time.split(":");
        return Integer.parseInt(f[0]) * 60 + Integer.parseInt(f[1]) + Integer.parseInt(f[2]) / 60;
    }

    public static String convertMins2TimeStr(int minutes)
    {
        return String.format(Locale.US, "%02d:%02d:00", minutes / 60, minutes % 60);
    }

    /**
     * True when the local date and time lie in the past (or can't be read).
     */
    public static boolean checkIsAfterToday(String dateTime)
    {
        try
        {
            return parseDateTime(dateTime, TimeZone.getDefault()).getTime() <= System.currentTimeMillis();
        }
        catch (ParseException e)
        {
            return true;
        }
    }

    /**
     * True when the local date and time lie within the coming seven days.
     */
    public static boolean checkIsWeekInner(String dateTime)
    {
        try
        {
            long time = parseDateTime(dateTime, TimeZone.getDefault()).getTime();
            return (time > System.currentTimeMillis()) && (time <= System.currentTimeMillis() + 7 * DAY_MSEC);
        }
        catch (ParseException e)
        {
            return false;
        }
    }

    /**
     * The Sunday before the Monday that starts ISO week weekOfYear of the year, "yyyy-MM-dd".
     */
    public static String getStartDayOfWeekNo(int year, int weekOfYear)
    {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        calendar.clear();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setMinimalDaysInFirstWeek(4);
        calendar.setWeekDate(year, weekOfYear, Calendar.MONDAY);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return format("yyyy-MM-dd", TimeZone.getTimeZone("UTC")).format(calendar.getTime());
    }

    public static String getSpecifiedDayAfter(String date, int days)
    {
        try
        {
            SimpleDateFormat format = format("yyyy-MM-dd", TimeZone.getTimeZone("UTC"));
            return format.format(new Date(format.parse(date.trim()).getTime() + days * DAY_MSEC));
        }
        catch (ParseException e)
        {
            return date;
        }
    }

    /** the weekday of a "yyyy-MM-dd" date as an index of R.array.a_week (0 Monday) */
    public static int getWeekIndex(String date)
    {
        String[] f = date.trim().split("-");
        return (new GregorianCalendar(Integer.parseInt(f[0]), Integer.parseInt(f[1]) - 1, Integer.parseInt(f[2])).get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /** "yyyy-MM-dd HH:mm:ss" in UTC to the same in local time */
    public static String utc2Local(String dateTime)
    {
        try
        {
            return format("yyyy-MM-dd HH:mm:ss", TimeZone.getDefault()).format(parseDateTime(dateTime, TimeZone.getTimeZone("UTC")));
        }
        catch (ParseException e)
        {
            return dateTime;
        }
    }

    /** local "yyyy-MM-dd HH:mm:ss" to ms since 1970 */
    public static long localToMillis(String dateTime) throws ParseException
    {
        return parseDateTime(dateTime, TimeZone.getDefault()).getTime();
    }
}
