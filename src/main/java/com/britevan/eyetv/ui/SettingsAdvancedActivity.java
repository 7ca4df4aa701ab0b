/*
 * Hosts the advanced settings screen: one toggle row for the advanced Ui_UseIOSUI setting, built
 * by SettingToggleFragment.
 */
package com.britevan.eyetv.ui;

import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;

/**
 * The advanced settings: where the settings screen offers them.
 */
public class SettingsAdvancedActivity extends FragContainer
{
    public SettingsAdvancedActivity()
    {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    public static class Fragment extends SettingToggleFragment
    {
        public Fragment()
        {
            // The caption, the row text and the property are all the toggle needs; storing uses
            // the inherited setValue.
            super(R.string.settings_advanced_settings, R.string.settings_advanced_use_ios_ui, Settings.Advanced.Ui_UseIOSUI);
        }
    }
}
