package com.evmero.netstreamairconfig;

import android.support.v4.app.Fragment;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.ui.FragContainer;

/**
 * An activity of NetStream Air pages. Their bottom status area (their buttons and hints) is the
 * lower third of the display.
 */
public class FragContainerActivity extends FragContainer
{
    public static int bottomStatusHeight = EyeTVApp.getAppContext().getResources().getDisplayMetrics().heightPixels / 3;

    public FragContainerActivity(int layout, int containerId, Class<? extends Fragment> fragmentClass)
    {
        super(layout, containerId, fragmentClass);
    }
}
