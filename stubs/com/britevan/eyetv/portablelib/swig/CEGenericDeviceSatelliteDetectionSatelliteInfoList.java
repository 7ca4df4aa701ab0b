/*
 * Stand-in for the native portable library (libportable_britevan), which is not available here:
 * a SWIG proxy type of its Java API, in plain Java.
 */
package com.britevan.eyetv.portablelib.swig;

import java.util.ArrayList;

public class CEGenericDeviceSatelliteDetectionSatelliteInfoList
{
    private final ArrayList<eCEGenericDeviceSatelliteDetectionSatelliteInfo> mItems = new ArrayList<eCEGenericDeviceSatelliteDetectionSatelliteInfo>();

    public void add(eCEGenericDeviceSatelliteDetectionSatelliteInfo info)
    {
        mItems.add(info);
    }

    public int size()
    {
        return mItems.size();
    }

    public eCEGenericDeviceSatelliteDetectionSatelliteInfo get(int index)
    {
        return mItems.get(index);
    }
}
