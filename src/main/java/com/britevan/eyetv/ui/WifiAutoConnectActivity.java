/*
 * Hosts the Wi-Fi auto-connect toggle, built on SettingToggleFragment with the global
 * WifiAutoConnectEnabled setting. Its setValue override sends each tap through the static
 * updateWifiSettings. That method can also be called without a fragment instance.
 */
package com.britevan.eyetv.ui;

import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;

/**
 * Turns the auto-connect to a tuner box's Wi-Fi on or off.
 */
public class WifiAutoConnectActivity extends FragContainer
{
    public WifiAutoConnectActivity()
    {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    public static class Fragment extends SettingToggleFragment
    {
        public Fragment()
        {
            super(R.string.frag_settings_auto_connect, R.string.frag_settings_auto_connect_description, Settings.Global.WifiAutoConnectEnabled);
        }

        @Override
        protected void setValue(boolean value)
        {
            // Routing through updateWifiSettings keeps the stored setting and the discovery in
            // step; the base class then rebuilds the row from the stored value.
            updateWifiSettings(value);
        }

        /** stores the setting and starts or stops the auto-connect */
        public static void updateWifiSettings(boolean enabled)
        {
            // The value is stored first, so the setting already holds it when discovery starts or
            // stops.
            Settings.Global.WifiAutoConnectEnabled.setValue(enabled);
            if (enabled)
                Globals.startWifiAutoConnectDiscovery();
            else
                Globals.stopWifiAutoConnectDiscovery(true, false, true);
        }
    }
}
