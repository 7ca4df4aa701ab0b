package com.britevan.eyetv.ui;

import com.britevan.eyetv.R;

/**
 * The cable channel scan: the terrestrial scan's screen (the tuners of this build receive no
 * cable, so the settings offer it to none of them).
 */
public class AutoscanDVBCActivity extends FragContainer
{
    public AutoscanDVBCActivity()
    {
        super(R.layout.act_simple_frag_container, R.id.fragment, AutoscanDVBTActivity.Fragment.class);
    }
}
