package com.britevan.eyetv.discovery;

import android.hardware.usb.UsbDevice;

import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.devices.base.EyeTVDeviceUSB;

public class UsbDeviceManager
{
    /**
     * The device for a USB tuner the app may use.
     */
    public static EyeTVDevice getEyeTVDeviceFromUsbDevice(UsbDevice usbDevice)
    {
        return new EyeTVDeviceUSB(usbDevice);
    }
}
