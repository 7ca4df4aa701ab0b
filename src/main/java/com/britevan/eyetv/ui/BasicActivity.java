package com.britevan.eyetv.ui;

import android.support.v4.app.FragmentActivity;

import com.britevan.eyetv.Globals;
import com.britevan.eyetv.utils.permisssion.PermissionHelper;

/**
 * Base of the app's activities: the resumed one gets the app-wide notifications from Globals,
 * and the user's answers to permission requests go to its PermissionHelper.
 */
public class BasicActivity extends FragmentActivity
{
    /** False on screens that must not show the app's global dialogs */
    protected boolean mShowDialogs = true;

    private PermissionHelper mPermissionHelper = null;

    public void setPermissionHelper(PermissionHelper permissionHelper)
    {
        mPermissionHelper = permissionHelper;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionHelper != null)
            mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Globals.setCurrentActivity(this);
    }

    @Override
    protected void onPause()
    {
        Globals.setCurrentActivity(null);
        super.onPause();
    }

    /** A device was added to the discovered devices */
    public void onEyeTVDeviceFound(boolean isFirst)
    {
    }

    /** A device was removed from the discovered devices */
    public void onEyeTVDeviceRemoved(boolean lastOneLeft)
    {
    }

    /** The system volume changed */
    public void onVolumeChanged()
    {
    }

    /** Wi-Fi or Ethernet changed */
    public void onNetworkChanged(boolean wifiConnected, boolean ethernetConnected)
    {
    }
}
