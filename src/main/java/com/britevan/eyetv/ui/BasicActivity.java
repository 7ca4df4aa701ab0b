package com.britevan.eyetv.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.britevan.eyetv.Globals;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;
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
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getDefaultOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            setRequestedOrientation(getDefaultOrientation());
        if (isFullscreenUi())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overrideOpenAnimation();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Globals.setCurrentActivity(this);
        onResumeFromChild();
    }

    @Override
    public void finish()
    {
        super.finish();
        overrideCloseAnimation();
    }

    /** what a screen does each time it comes to the front, after onResume */
    public void onResumeFromChild()
    {
    }

    protected int getDefaultOrientation()
    {
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    protected boolean isFullscreenUi()
    {
        return false;
    }

    /** the transition into the screen */
    protected void overrideOpenAnimation()
    {
    }

    /** the transition out of the screen */
    protected void overrideCloseAnimation()
    {
    }

    /**
     * Keeps the display on while on is set; forced also applies it to a screen that is not in
     * front.
     */
    public void keepScreenOn(boolean on, boolean forced)
    {
        if (on)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause()
    {
        Globals.setCurrentActivity(null);
        super.onPause();
    }

    /** the screens of this activity */
    private java.util.List<BasicFragment> getBasicFragments()
    {
        java.util.List<BasicFragment> fragments = new java.util.ArrayList<BasicFragment>();
        if (getSupportFragmentManager().getFragments() != null)
        {
            for (android.support.v4.app.Fragment fragment : getSupportFragmentManager().getFragments())
            {
                if ((fragment instanceof BasicFragment) && fragment.isAdded())
                    fragments.add((BasicFragment) fragment);
            }
        }
        return fragments;
    }

    /** A device was added to the discovered devices */
    public void onEyeTVDeviceFound(boolean isFirst)
    {
        for (BasicFragment fragment : getBasicFragments())
            fragment.onEyeTVDeviceFound(isFirst);
    }

    /** A device was removed from the discovered devices */
    public void onEyeTVDeviceRemoved(boolean lastOneLeft)
    {
        for (BasicFragment fragment : getBasicFragments())
            fragment.onEyeTVDeviceRemoved(lastOneLeft);
    }

    /** An app-wide event (Globals.EVENT_*) */
    public void onEyeTVEvent(int event)
    {
        for (BasicFragment fragment : getBasicFragments())
            fragment.onEyeTVEvent(event);
    }

    public EyeTVDevice getCurrentDevice()
    {
        return Globals.getCurrentDevice();
    }

    // device events of the current and the discovered devices, on the main thread

    public void CEDeviceInitializationStateUpdate(EyeTVDevice device, int previousState, int currentState, int channelsDownloaded, int channelListsDownloaded)
    {
        for (BasicFragment fragment : getBasicFragments())
            fragment.CEDeviceInitializationStateUpdate(device, previousState, currentState, channelsDownloaded, channelListsDownloaded);
    }

    public void CEDeviceCommandFinished(EyeTVDevice device, int command, long arg, int result)
    {
    }

    public void CEDeviceDidTune(EyeTVDevice device, int command, long arg, boolean result)
    {
    }

    public void CEDevicePropertyChanged(EyeTVDevice device, int event, GenericDeviceProperty property, GenericDeviceProperty previousProperty)
    {
    }

    public void CEDeviceGotProperty(EyeTVDevice device, int propertyId, long intValue, GenericDeviceProperty property)
    {
        for (BasicFragment fragment : getBasicFragments())
            fragment.CEDeviceGotProperty(device, propertyId, intValue, property);
    }
}
