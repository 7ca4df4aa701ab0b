package com.britevan.eyetv.devices;

import com.britevan.eyetv.devices.base.EyeTVDevice;

/**
 * The tuner built into a Meron device.
 */
public class EyeTVDeviceMeron extends EyeTVDevice
{
}
