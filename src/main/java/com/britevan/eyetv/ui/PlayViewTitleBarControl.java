package com.britevan.eyetv.ui;

import android.view.View;

/**
 * The title bar of the classic UI.
 */
public class PlayViewTitleBarControl extends PlayViewTitleBarControlBase
{
    public PlayViewTitleBarControl(PlayViewActivity activity, View rootView)
    {
        super(activity, rootView);
    }
}
