package com.britevan.eyetv.utils;

import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.pglue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * EPG helpers.
 */
public class EPGUtils
{
    /**
     * The name of an EPG category (pglue.kEpgStoreEntryColor_*).
     */
    public static int getCategoryStringResource(int category)
    {
        switch (category)
        {
        case pglue.kEpgStoreEntryColor_Sport:
            return R.string.epg_category_sport;
        case pglue.kEpgStoreEntryColor_News:
            return R.string.epg_category_news;
        case pglue.kEpgStoreEntryColor_Documentary:
            return R.string.epg_category_documentary;
        case pglue.kEpgStoreEntryColor_Children:
            return R.string.epg_category_children;
        case pglue.kEpgStoreEntryColor_Movie:
            return R.string.epg_category_movie;
        case pglue.kEpgStoreEntryColor_Series:
            return R.string.epg_category_series;
        case pglue.kEpgStoreEntryColor_Music:
            return R.string.epg_category_music;
        case pglue.kEpgStoreEntryColor_Show:
            return R.string.epg_category_show;
        default:
            return R.string.epg_category_other;
        }
    }

    /** now, in seconds since 1970 UTC */
    public static long getCurrentTimeSec()
    {
        return System.currentTimeMillis() / 1000;
    }

    /** date and time of a time in seconds, the date in a DateFormat style (FULL .. SHORT) */
    public static String getDateString(double timeSec, int dateStyle)
    {
        return DateFormat.getDateTimeInstance(dateStyle, DateFormat.SHORT).format(new Date((long) (timeSec * 1000)));
    }

    /** local clock time (HH:mm) of a time in seconds */
    public static String getTime(double timeSec)
    {
        return new SimpleDateFormat("HH:mm").format(new Date((long) (timeSec * 1000)));
    }

    /** the event's parental rating, for debugging */
    public static String getEpgRatingDebugString(EPGEntry entry)
    {
        final int rating = entry.getParentalRating();
        return (rating > 0) ? String.format(" [%d+]", rating) : " [-]";
    }
}
