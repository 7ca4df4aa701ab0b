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
        public static final SettingsProperties.PropertyBool WifiAutoConnectEnabled = new SettingsProperties.PropertyBool("WifiAutoConnectEnabled", false);
    }
}
