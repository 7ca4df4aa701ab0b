/*
 * Stand-in for the native portable library (libportable_britevan), which is not available here:
 * a SWIG proxy type of its Java API, in plain Java.
 */
package com.britevan.eyetv.portablelib.swig;

/**
 * One event of the EPG store; times in seconds since 1970 UTC.
 */
public class EPGEntry
{
    private final double mStart;
    private final double mEnd;
    private final String mTitle;
    private final String mShortDescription;
    private final String mLongDescription;
    private final int mCategory;

    public EPGEntry(double start, double end, String title, String shortDescription, String longDescription, int category)
    {
        mStart = start;
        mEnd = end;
        mTitle = title;
        mShortDescription = shortDescription;
        mLongDescription = longDescription;
        mCategory = category;
    }

    public double getStartTimeUTC()
    {
        return mStart;
    }

    public double getEndTimeUTC()
    {
        return mEnd;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public String getShortDescription()
    {
        return mShortDescription;
    }

    public String getLongDescription()
    {
        return mLongDescription;
    }

    public int getCategory()
    {
        return mCategory;
    }

    /** minimum age of the event's parental rating, 0 for none (the stand-in's broadcast has none) */
    public int getParentalRating()
    {
        return 0;
    }
}
