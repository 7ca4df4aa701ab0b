package com.britevan.eyetv.utils;

import com.britevan.eyetv.Log;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDevicePropertyInUseInformation;

public class DeviceUtils
{
    private static final String TAG = "DeviceUtils";

    /**
     * Logs who uses the tuner.
     */
    public static void printUsageInformation(GenericDevicePropertyInUseInformation.InUseInformation info, boolean isNew)
    {
        for (int i = 0; i < info.getClientsCount(); ++i)
        {
            GenericDevicePropertyInUseInformation.InUseInformation.InUseInformationClient client = info.getClient(i);
            Log.d(TAG, (isNew ? "new" : "old") + " client " + client.getName() + ": in use " + client.getInUse() + ", by us " + client.getInUseByUs());
        }
    }
}
