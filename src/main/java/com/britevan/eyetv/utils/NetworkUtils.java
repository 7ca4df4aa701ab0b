package com.britevan.eyetv.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.britevan.eyetv.EyeTVApp;

public class NetworkUtils
{
    /**
     * SSID of the connected Wi-Fi network without quotes, or "" when there is none.
     */
    public static String getSSID()
    {
        WifiManager wifiManager = (WifiManager) EyeTVApp.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = (wifiManager != null) ? wifiManager.getConnectionInfo() : null;
        if ((info == null) || (info.getSSID() == null) || WifiManager.UNKNOWN_SSID.equals(info.getSSID()))
            return "";
        return info.getSSID().replace("\"", "");
    }

    private static boolean isTypeConnected(int type)
    {
        ConnectivityManager cm = (ConnectivityManager) EyeTVApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (cm != null) ? cm.getNetworkInfo(type) : null;
        return (info != null) && info.isConnected();
    }

    public static boolean isWiFiConnected()
    {
        return isTypeConnected(ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isEthernetConnected()
    {
        return isTypeConnected(ConnectivityManager.TYPE_ETHERNET);
    }

    public static boolean isConnected(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (cm != null) ? cm.getActiveNetworkInfo() : null;
        return (info != null) && info.isConnected();
    }
}
