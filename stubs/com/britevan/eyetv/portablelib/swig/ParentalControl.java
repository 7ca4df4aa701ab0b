/*
 * Stand-in for the native portable library (libportable_britevan), which is not available here:
 * a SWIG proxy type of its Java API, in plain Java.
 */
package com.britevan.eyetv.portablelib.swig;

/**
 * Parental rating state of the programme that plays.
 */
public class ParentalControl
{
    private final boolean mContentRestricted;

    public ParentalControl(boolean contentRestricted)
    {
        mContentRestricted = contentRestricted;
    }

    public boolean getContentRestricted()
    {
        return mContentRestricted;
    }
}
