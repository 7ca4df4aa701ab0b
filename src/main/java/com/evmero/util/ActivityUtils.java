package com.evmero.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/**
 * Screens of the system that the NetStream Air pages open.
 */
public class ActivityUtils
{
    /** the system's Wi-Fi settings; the result comes back to the activity with requestCode */
    public static void startWIFISettingsMboxActivity(Activity activity, int requestCode)
    {
        activity.startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), requestCode);
    }
}
