/*
 * Answers network questions from system services: the Wi-Fi name, and whether Wi-Fi, Ethernet or
 * any network is connected. A background task checks whether a server answers over HTTP. It
 * sleeps, then connects on a worker thread, then reports to its handler on the main thread.
 */
package com.britevan.eyetv.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;

import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils
{
    /**
     * SSID of the connected Wi-Fi network without quotes, or "" when there is none.
     */
    public static String getSSID()
    {
        WifiManager wifiManager = (WifiManager) EyeTVApp.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = (wifiManager != null) ? wifiManager.getConnectionInfo() : null;
        // No Wi-Fi info, a null SSID or the system's unknown-SSID placeholder each give an empty
        // string.
        if ((info == null) || (info.getSSID() == null) || WifiManager.UNKNOWN_SSID.equals(info.getSSID()))
            return "";
        // Android reports network names inside double quotes, so "Home" becomes Home.
        return info.getSSID().replace("\"", "");
    }

    private static boolean isTypeConnected(int type)
    {
        ConnectivityManager cm = (ConnectivityManager) EyeTVApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Asks about one network type, which counts as connected even when another network is the
        // active one.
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

    /** the internet is there when the maker's update server answers */
    public static String INTERNET_CHECK_URI = Config.getUpdateServerUrl() + "/";

    /**
     * Checks, after the delay, that the URI answers over HTTP; the handler hears the result on
     * the main thread.
     */
    public static class InternetCheckTask extends AsyncTask<String, Void, String>
    {
        public interface ResponseHandler
        {
            void OnSuccess();

            void OnError(String errorMessage);
        }

        /**
         * Used for both the connect and the read, so a silent server fails after about five
         * seconds per stage.
         */
        private static final int TIMEOUT_MSEC = 5000;

        private final long mDelayMsec;
        private final ResponseHandler mHandler;

        public InternetCheckTask(long delayMsec, ResponseHandler handler)
        {
            mDelayMsec = delayMsec;
            mHandler = handler;
        }

        /** null when the URI answered, else the error */
        @Override
        protected String doInBackground(String... uri)
        {
            // The delay runs on the worker thread; an interruption cuts it short, and the request
            // still goes out.
            ThreadUtils.sleep(mDelayMsec);
            try
            {
                // The URI is the first argument given to execute; with none, the index error is
                // caught and reported as an error.
                HttpURLConnection connection = (HttpURLConnection) new URL(uri[0]).openConnection();
                connection.setConnectTimeout(TIMEOUT_MSEC);
                connection.setReadTimeout(TIMEOUT_MSEC);
                // Any HTTP status, even an error code, counts as success: only getting a response
                // matters.
                connection.getResponseCode();
                connection.disconnect();
                return null;
            }
            catch (Exception e)
            {
                // String.valueOf turns a null message into "null", so a failure never looks like
                // the null of success.
                return String.valueOf(e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(String error)
        {
            if (error == null)
                mHandler.OnSuccess();
            else
                mHandler.OnError(error);
        }
    }
}
