package com.britevan.eyetv.ui;

import com.britevan.eyetv.R;

/**
 * The settings of a device with settings of its own that has no screen of its own: what is known
 * of it, its name and address.
 */
public class DeviceSettingsActivity extends FragContainer
{
    public DeviceSettingsActivity()
    {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    public static class Fragment extends DeviceInfoActivity.Fragment
    {
        @Override
        protected int getCaptionFormat()
        {
            return R.string.settings_devices_settings;
        }
    }
}
