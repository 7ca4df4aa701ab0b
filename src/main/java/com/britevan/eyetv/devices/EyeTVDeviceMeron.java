/*
 * A local device with a single DVB-T tuner type, no network address and no device-held channel
 * list, so its generic device is created at construction.
 */
package com.britevan.eyetv.devices;

import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.swig.tCEGEnericDeviceTunerType;

/**
 * The tuner built into a Meron device.
 */
public class EyeTVDeviceMeron extends EyeTVDevice
{
    public EyeTVDeviceMeron()
    {
        super("Meron", null, new tCEGEnericDeviceTunerType[] { tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBT }, false);
    }
}
