/*
 * Turns a tuner device's state into log lines and text: who holds the tuner, and which tuner types
 * it supports.
 */
package com.britevan.eyetv.utils;

import com.britevan.eyetv.Log;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDevicePropertyInUseInformation;
import com.britevan.eyetv.portablelib.swig.tCEGEnericDeviceTunerType;

public class DeviceUtils
{
    private static final String TAG = "DeviceUtils";

    /**
     * Logs who uses the tuner.
     */
    public static void printUsageInformation(GenericDevicePropertyInUseInformation.InUseInformation info, boolean isNew)
    {
        // Logs one line per client, tagged new or old so that two snapshots can be told apart.
        for (int i = 0; i < info.getClientsCount(); ++i)
        {
            GenericDevicePropertyInUseInformation.InUseInformation.InUseInformationClient client = info.getClient(i);
            Log.d(TAG, (isNew ? "new" : "old") + " client " + client.getName() + ": in use " + client.getInUse() + ", by us " + client.getInUseByUs());
        }
    }

    /** the labels of the DiSEqC positions */
    public static final String[] DISEQC_POSITION_PREFIX = { "A", "B", "C", "D" };

    /**
     * The device's tuner types, as "DVBT DVBC", say.
     */
    public static String propertyGetTunerTypesString(EyeTVDevice device)
    {
        StringBuilder types = new StringBuilder();
        // Checks every tuner-type constant in enum order, so types are listed in that order,
        // separated by single spaces with no trailing space.
        for (tCEGEnericDeviceTunerType type : tCEGEnericDeviceTunerType.values())
        {
            // Strips the shared constant prefix, so kCEGEnericDeviceTunerTypeDVBT yields DVBT; a
            // null device yields an empty string.
            if ((device != null) && device.hasTunerType(type.swigValue()))
                types.append(types.length() > 0 ? " " : "").append(type.name().substring("kCEGEnericDeviceTunerType".length()));
        }
        return types.toString();
    }
}
