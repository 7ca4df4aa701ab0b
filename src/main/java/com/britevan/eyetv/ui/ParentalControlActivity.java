/*
 * Hosts one toggle fragment that flips the global ParentalControlEnabled setting, labelled with
 * the restrictions caption and description strings; SettingToggleFragment does the toggling.
 */
package com.britevan.eyetv.ui;

import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;

/**
 * Turns the parental control of the player on or off.
 */
public class ParentalControlActivity extends FragContainer
{
    public ParentalControlActivity()
    {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    public static class Fragment extends SettingToggleFragment
    {
        public Fragment()
        {
            super(R.string.par_cntrl_restrictions, R.string.par_cntrl_description, Settings.Global.ParentalControlEnabled);
        }
    }
}
