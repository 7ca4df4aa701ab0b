/*
 * Stand-in for the native portable library (libportable_britevan), which is not available here:
 * a SWIG proxy type of its Java API, in plain Java.
 */
package com.britevan.eyetv.portablelib.swig;

public enum CTSPlayerTrickPlayMode
{
    kCTSPlayerTrickPlayMode_None,
    kCTSPlayerTrickPlayMode_Skip,
    kCTSPlayerTrickPlayMode_Scrub;

    public final int swigValue()
    {
        return ordinal();
    }
}
