/*
 * Stand-in for the native portable library (libportable_britevan), which is not available here:
 * a SWIG proxy type of its Java API, in plain Java.
 */
package com.britevan.eyetv.portablelib.swig;

public enum eCEGenericDeviceResult
{
    kCEGenericDeviceResultOK,
    kCEGenericDeviceResultNotOwning,
    kCEGenericDeviceResultFailed;

    public final int swigValue()
    {
        return ordinal();
    }
}
