package com.britevan.eyetv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The build's configuration: which features this build of the app has.
 */
public class Feature
{
    public static boolean FlatUi = true;
    public static boolean NasPVR = true;
    public static boolean NetEpg = true;
    public static boolean NetstreamAirWiFiSetup = true;
    public static boolean FirmwareUpdate = true;
    public static boolean Timeshift = true;
    public static boolean PlayInBackground = true;
    public static boolean DeleteChannels = true;
    public static boolean RemoteControl = false;
    public static boolean DongledToDevice = false;
    public static boolean IsAmazonDevice = false;

    public static class Dyle
    {
        public static boolean Drm = false;
        public static boolean ExpwayAudienceMeasurement = false;
    }

    public static class Debug
    {
        public static boolean AppIsForTV = false;
        /** event texts of the guide carry their parental rating */
        public static boolean ShowEpgRatings = false;
        /** the settings screen restarts the network device discovery */
        public static boolean ControlledDeviceDiscoveryRestart = false;
        /** the channel scan is for ATSC-M/H in the US only */
        public static boolean AppIsForATSCMH = false;
    }

    public static class Device
    {
        public static boolean DetectNetstream = true;
        public static boolean DetectSATIP = true;
        public static boolean DetectUsbSiano = true;
        public static boolean DetectMeron = false;
        public static boolean DetectSPI = false;

        /**
         * USB receivers and permissions are only needed when a USB tuner can be detected.
         */
        public static boolean needsUsb()
        {
            return DetectUsbSiano;
        }

        /** network tuners can be detected */
        public static boolean needsNetwork()
        {
            return DetectNetstream || DetectSATIP;
        }
    }

    public static class Wifi
    {
        public static boolean AutoConnect = true;
        /** SSID prefix of the tuner boxes' own Wi-Fi networks */
        public static String SSIDPrefix = "NetStreamAir";
    }

    /**
     * Trial limit: the app runs for DAYS days from its first start, which is recorded on the
     * first check.
     */
    public static class TimeLimit
    {
        public static final int DAYS = 30;
        public static final String PREFS = "timelimit";
        public static final String KEY_FIRST_START = "FirstStart";

        public static boolean isExpired()
        {
            SharedPreferences prefs = EyeTVApp.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            long now = System.currentTimeMillis();
            long firstStart = prefs.getLong(KEY_FIRST_START, 0);
            if (firstStart == 0)
            {
                firstStart = now;
                prefs.edit().putLong(KEY_FIRST_START, firstStart).commit();
            }
            return now - firstStart > DAYS * 24L * 60 * 60 * 1000;
        }
    }
}
