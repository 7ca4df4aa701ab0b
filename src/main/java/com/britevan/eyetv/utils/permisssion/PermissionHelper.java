/*
 * Checks each permission and asks the system only for the missing ones. The callback is kept until
 * the result arrives. The constructor registers the helper with a BasicActivity, which forwards
 * the result here. Only one request can be pending, because a new request replaces the stored
 * callback.
 */
package com.britevan.eyetv.utils.permisssion;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.britevan.eyetv.ui.BasicActivity;

import java.util.ArrayList;

/**
 * Requests runtime permissions for an activity. The activity (a BasicActivity) hands the user's
 * answer back through onRequestPermissionsResult.
 */
public class PermissionHelper
{
    public static final int REQUEST_CODE = 0x5e;

    private final Activity mActivity;
    private IPermissionCallback mCallback = null;

    public PermissionHelper(Activity activity)
    {
        mActivity = activity;
        if (activity instanceof BasicActivity)
            ((BasicActivity) activity).setPermissionHelper(this);
    }

    /**
     * Calls granted once when all permissions are granted; otherwise asks the user for the
     * missing ones.
     */
    public void requestPermission(IPermissionCallback callback, String[] permissions)
    {
        mCallback = callback;
        ArrayList<String> missing = new ArrayList<String>();
        for (String permission : permissions)
        {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }

        if (missing.isEmpty())
            callback.granted(null);
        else
            ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Ignores other request codes and results with no pending callback. It also ignores an
        // empty result, which the system sends when the request is interrupted.
        if ((requestCode != REQUEST_CODE) || (mCallback == null) || (permissions.length == 0))
            return;

        IPermissionCallback callback = mCallback;
        // Cleared before calling back, so a repeated result does nothing and the callback may
        // start a new request.
        mCallback = null;
        for (int i = 0; i < permissions.length; ++i)
        {
            // Stops at the first permission that was refused or has no result; permissions after
            // it are not reported.
            if ((i >= grantResults.length) || (grantResults[i] != PackageManager.PERMISSION_GRANTED))
            {
                callback.denied(permissions[i]);
                return;
            }
        }
        callback.granted(null);
    }
}
