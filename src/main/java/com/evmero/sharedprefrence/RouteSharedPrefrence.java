package com.evmero.sharedprefrence;

import android.content.Context;

import com.britevan.eyetv.Config;

/**
 * Where the tuner box answers before a device is current: its host, without a port.
 */
public class RouteSharedPrefrence
{
    public static String HOST = Config.getRouteHost();

    // the NetStream Air box as it was last found

    private static final String FILE = "route";
    private static final String KEY_WIFI_VERSION = "isWifiVersion";

    private final SharePreference mPreference;

    private RouteSharedPrefrence(Context context)
    {
        mPreference = new SharePreference(context, FILE, Context.MODE_PRIVATE);
    }

    public static RouteSharedPrefrence getRouteSharedPrefrence(Context context)
    {
        return new RouteSharedPrefrence(context.getApplicationContext());
    }

    /** the box is the Wi-Fi variant, else the LAN one */
    public boolean isWifiVersion()
    {
        return mPreference.getSharedPreferenceValue(KEY_WIFI_VERSION, true);
    }

    public void setWifiVersion(boolean wifiVersion)
    {
        mPreference.setSharedPreferenceValue(KEY_WIFI_VERSION, wifiVersion);
    }
}
