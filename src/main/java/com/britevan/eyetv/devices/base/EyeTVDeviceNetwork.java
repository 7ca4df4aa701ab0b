package com.britevan.eyetv.devices.base;

import com.britevan.eyetv.portablelib.swig.tCEGEnericDeviceTunerType;

/**
 * A tuner reached over the network.
 */
public class EyeTVDeviceNetwork extends EyeTVDevice
{
    public EyeTVDeviceNetwork(String deviceName, String address, tCEGEnericDeviceTunerType[] tunerTypes, boolean remoteChannelList)
    {
        super(deviceName, address, tunerTypes, remoteChannelList);
    }

    /**
     * The device's host, without a port; null when it is no network device.
     */
    public static String getAddress(EyeTVDevice device)
    {
        return (device instanceof EyeTVDeviceNetwork) ? device.getAddress() : null;
    }
}
