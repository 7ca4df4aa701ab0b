/*
 * Stand-in for the native portable library (libportable_britevan), which is not available here:
 * a SWIG proxy type of its Java API, in plain Java.
 */
package com.britevan.eyetv.portablelib.swig;

public enum TSPESType
{
    tsPESType_Unknown,
    tsPESType_Unsupported,
    tsPESType_MPEG2Video,
    tsPESType_H264Video,
    tsPESType_MPEGAudio,
    tsPESType_AACAudio;

    public final int swigValue()
    {
        return ordinal();
    }
}
