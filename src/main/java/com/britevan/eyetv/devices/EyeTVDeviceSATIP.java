/*
 * A network satellite tuner with a DVB-S tuner type that owns one settings object bound to itself.
 * It claims a settings screen of its own. The static helpers test whether a general device is of
 * this type or narrow it to this type; the cast gives null for any other device.
 */
package com.britevan.eyetv.devices;

import com.britevan.eyetv.Netstream4SatSettings;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;
import com.britevan.eyetv.portablelib.swig.tCEGEnericDeviceTunerType;

/**
 * A SAT>IP satellite tuner on the network: the Netstream 4Sat.
 */
public class EyeTVDeviceSATIP extends EyeTVDeviceNetwork
{
    /** the parts of the Netstream 4Sat's settings */
    public enum SatSettings
    {
        LnbSettings
    }

    private final Netstream4SatSettings mNetstream4SatSettings;

    public EyeTVDeviceSATIP(String deviceName, String address)
    {
        super(deviceName, address, new tCEGEnericDeviceTunerType[] { tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBS }, false);
        // Created after the base constructor has stored the name, which the settings constructor
        // reads through getDeviceName.
        mNetstream4SatSettings = new Netstream4SatSettings(this);
    }

    @Override
    public boolean hasExtendedSettings()
    {
        return true;
    }

    public static boolean isBritevanNetstream4Sat(EyeTVDevice device)
    {
        return device instanceof EyeTVDeviceSATIP;
    }

    public static EyeTVDeviceSATIP castToEyeTVDeviceSATIP(EyeTVDevice device)
    {
        return (device instanceof EyeTVDeviceSATIP) ? (EyeTVDeviceSATIP) device : null;
    }

    public Netstream4SatSettings getNetstream4SatSettings()
    {
        return mNetstream4SatSettings;
    }
}
