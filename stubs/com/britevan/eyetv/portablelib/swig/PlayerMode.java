/*
 * Stand-in for the native portable library (libportable_britevan), which is not available here:
 * a SWIG proxy type of its Java API, in plain Java.
 */
package com.britevan.eyetv.portablelib.swig;

public enum PlayerMode
{
    PLAYERMODE_WATCH,
    PLAYERMODE_PLAYBACK;

    public final int swigValue()
    {
        return ordinal();
    }
}
