/*
 * Wraps an Android USB device as a tuner device with a single DVB-T tuner type, no address and no
 * remote channel list, and keeps the USB device so callers can reach it later.
 */
package com.britevan.eyetv.devices.base;

import android.hardware.usb.UsbDevice;

import com.britevan.eyetv.portablelib.swig.tCEGEnericDeviceTunerType;

/**
 * A DVB-T tuner attached over USB.
 */
public class EyeTVDeviceUSB extends EyeTVDevice
{
    private final UsbDevice mUsbDevice;

    public EyeTVDeviceUSB(UsbDevice usbDevice)
    {
        // When the product name is null the system device name is used instead, so the label
        // always starts with "USB " followed by some name.
        super("USB " + ((usbDevice.getProductName() != null) ? usbDevice.getProductName() : usbDevice.getDeviceName()), null,
              new tCEGEnericDeviceTunerType[] { tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBT }, false);
        mUsbDevice = usbDevice;
    }

    public UsbDevice getUsbDevice()
    {
        return mUsbDevice;
    }
}
