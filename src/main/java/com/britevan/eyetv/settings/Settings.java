package com.britevan.eyetv.settings;

/**
 * The app's settings.
 */
public class Settings
{
    public static class Global
    {
        /** The hub's selected category (EyeTVMain.selectFragment) */
        public static final SettingsProperties.PropertyInt LastSelectedCategory = new SettingsProperties.PropertyInt("LastSelectedCategory", 1);
        /** recordings of the device (true) or of the box's network storage */
        public static final SettingsProperties.PropertyBool RecordingsLocalStorage = new SettingsProperties.PropertyBool("RecordingsLocalStorage", true);
        public static final SettingsProperties.PropertyInt RecordingsSortOrder = new SettingsProperties.PropertyInt("RecordingsSortOrder", 0);
        public static final SettingsProperties.PropertyBool ParentalControlEnabled = new SettingsProperties.PropertyBool("ParentalControlEnabled", false);
        public static final SettingsProperties.PropertyBool WifiAutoConnectEnabled = new SettingsProperties.PropertyBool("WifiAutoConnectEnabled", false);
        /** KB; 0 is off */
        public static final SettingsProperties.PropertyInt TimeshiftBufferSize = new SettingsProperties.PropertyInt("TimeshiftBufferSize", 204800);
        public static final SettingsProperties.PropertyBool PlayAudioInBackground = new SettingsProperties.PropertyBool("PlayAudioInBackground", false);
        public static final SettingsProperties.PropertyBool EnableHardwareDecoding = new SettingsProperties.PropertyBool("EnableHardwareDecoding", true);
        /** the box's transcoding profile for streams; "" streams the original */
        public static final SettingsProperties.PropertyString TranscodingProfile = new SettingsProperties.PropertyString("TranscodingProfile", "");
        /** the PIN that opens what parental control guards */
        public static final SettingsProperties.PropertyString ParentalControlPin = new SettingsProperties.PropertyString("ParentalControlPin", "0000");
        /** the country of the channel scans, as an ISO code; at first the phone's */
        public static final SettingsProperties.PropertyString LastSelectedCountry = new SettingsProperties.PropertyString("LastSelectedCountry", com.britevan.eyetv.utils.LocalizationUtils.getCurrentCountry());
        /** the DiSEqC positions (A, B, ...) of the satellite tuner, at most 4 */
        public static final SettingsProperties.PropertyInt DiseqcPositions = new SettingsProperties.PropertyInt("DiseqcPositions", 4);
        /** the satellite of each DiSEqC position, by orbital position (tenths of a degree east; 0: none) */
        public static final SettingsProperties.PropertyIntArray SatellitePositions = new SettingsProperties.PropertyIntArray("SatellitePositions", 4, 0);
        /** whether a DiSEqC position is scanned */
        public static final SettingsProperties.PropertyBoolArray ScanSatellites = new SettingsProperties.PropertyBoolArray("ScanSatellites", 4, false);
    }

    public static class Advanced
    {
        /** the settings list holds the advanced settings' row (else the action bar's menu does) */
        public static final SettingsProperties.PropertyBool Ui_UseIOSUI = new SettingsProperties.PropertyBool("Ui_UseIOSUI", false);
    }

    public static class Device
    {
        public static final SettingsProperties.PropertyDevice LastDevice = new SettingsProperties.PropertyDevice("LastDevice");
    }

    /**
     * The channel lists of devices without their own list, as the last scan left them.
     */
    public static class Channels
    {
        public static final SettingsProperties.PropertyChannelList[] ChannelList = {
            new SettingsProperties.PropertyChannelList("ChannelList0"),
            new SettingsProperties.PropertyChannelList("ChannelList1")
        };

        public static void save()
        {
            for (SettingsProperties.PropertyChannelList list : ChannelList)
                list.save();
        }
    }
}
