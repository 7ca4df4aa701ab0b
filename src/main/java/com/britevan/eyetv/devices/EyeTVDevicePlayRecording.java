/*
 * Has no tuner types, so the base constructor creates no generic device. It reports itself as a
 * file stream, whose EPG may be out of date.
 */
package com.britevan.eyetv.devices;

import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.swig.tCEGEnericDeviceTunerType;

/**
 * The local "device" that plays a recording back.
 */
public class EyeTVDevicePlayRecording extends EyeTVDevice
{
    public EyeTVDevicePlayRecording()
    {
        super("Recording", null, new tCEGEnericDeviceTunerType[0], false);
    }

    @Override
    public boolean isFileStream()
    {
        return true;
    }
}
