/*
 * Builds the flat UI's title bar by passing the playback activity and its root view to the base
 * title bar control.
 */
package com.britevan.eyetv.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * The title bar of the flat UI.
 */
public class PlayViewTitleBarControlFlat extends PlayViewTitleBarControlBase
{
    public PlayViewTitleBarControlFlat(PlayViewActivity activity, View rootView, Context appContext, Bundle savedInstanceState)
    {
        super(activity, rootView);
    }
}
