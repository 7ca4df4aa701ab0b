/*
 * Stand-in for the native portable library (libportable_britevan), which is not available here:
 * a SWIG proxy type of its Java API, in plain Java.
 */
package com.britevan.eyetv.portablelib.swig;

/**
 * A satellite found at a DiSEqC position.
 */
public class eCEGenericDeviceSatelliteDetectionSatelliteInfo
{
    private final int mDiseqcPosition;
    private final int mOrbitalPosition;

    public eCEGenericDeviceSatelliteDetectionSatelliteInfo(int diseqcPosition, int orbitalPosition)
    {
        mDiseqcPosition = diseqcPosition;
        mOrbitalPosition = orbitalPosition;
    }

    public int getDiseqcPosition()
    {
        return mDiseqcPosition;
    }

    /** tenths of a degree east */
    public int getOrbitalPosition()
    {
        return mOrbitalPosition;
    }
}
