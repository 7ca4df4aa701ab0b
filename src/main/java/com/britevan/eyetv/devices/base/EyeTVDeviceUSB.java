package com.britevan.eyetv.devices.base;

import android.hardware.usb.UsbDevice;

/**
 * A tuner attached over USB.
 */
public class EyeTVDeviceUSB extends EyeTVDevice
{
    private final UsbDevice mUsbDevice;

    public EyeTVDeviceUSB(UsbDevice usbDevice)
    {
        mUsbDevice = usbDevice;
    }

    public UsbDevice getUsbDevice()
    {
        return mUsbDevice;
    }
}
