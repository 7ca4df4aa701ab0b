/*
 * Stand-in for Google Play services' GoogleApiAvailability (play-services-base), which is not
 * available here, written from its callers. The Play services this app uses (Cast) are the
 * stand-ins built into it, so they are always there: SUCCESS.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability
{
    private static final GoogleApiAvailability sInstance = new GoogleApiAvailability();

    private GoogleApiAvailability()
    {
    }

    public static GoogleApiAvailability getInstance()
    {
        return sInstance;
    }

    public int isGooglePlayServicesAvailable(Context context)
    {
        if (context == null)
        {
            throw new IllegalArgumentException("context must not be null");
        }
        return ConnectionResult.SUCCESS;
    }

    /** Whether the user can fix the error (by installing, updating or enabling Play services). */
    public boolean isUserResolvableError(int errorCode)
    {
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED;
    }
}
