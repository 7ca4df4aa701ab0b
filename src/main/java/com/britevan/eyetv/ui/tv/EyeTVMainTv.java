package com.britevan.eyetv.ui.tv;

import com.britevan.eyetv.ui.EyeTVMain;

/**
 * The hub on TV devices.
 */
public class EyeTVMainTv extends EyeTVMain
{
}
