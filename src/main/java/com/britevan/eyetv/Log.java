/*
 * Wraps android.util.Log so that each line is also kept in an in-memory buffer of the latest 500
 * entries, which every logging thread shares under a lock on the list. sendDeviceLog copies that
 * buffer under the same lock, puts the device description in front of it and posts the whole text
 * as UTF-8 to the update server, blocking the caller until the server answers or the call fails.
 * The Meron and SPI variants send only when the build's feature flag for that tuner is on.
 */
package com.britevan.eyetv;

import com.britevan.eyetv.utils.SystemUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

/**
 * Logging through android.util.Log. The latest lines are kept so that a device report can be
 * sent to the update server.
 */
public class Log
{
    private static final int MAX_LINES = 500;
    private static final String UPLOAD_PATH = "/thc/upload_log.php";
    /**
     * Shared by all logging threads and the sender; every access goes through synchronized
     * (mLines).
     */
    private static final LinkedList<String> mLines = new LinkedList<String>();

    private static void keep(String level, String tag, String msg)
    {
        synchronized (mLines)
        {
            // Stored as "level/tag: msg", for example "W/Player: no signal".
            mLines.add(level + "/" + tag + ": " + msg);
            // Each call adds exactly one line, so a single removal brings 501 back to 500.
            if (mLines.size() > MAX_LINES)
                mLines.removeFirst();
        }
    }

    public static void d(String tag, String msg)
    {
        keep("D", tag, msg);
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg)
    {
        keep("I", tag, msg);
        android.util.Log.i(tag, msg);
    }

    public static void v(String tag, String msg)
    {
        keep("V", tag, msg);
        android.util.Log.v(tag, msg);
    }

    public static void w(String tag, String msg)
    {
        keep("W", tag, msg);
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg)
    {
        keep("E", tag, msg);
        android.util.Log.e(tag, msg);
    }

    public static void exception(String tag, Throwable e)
    {
        // The whole stack trace becomes one E entry, so it counts as one of the 500 lines although
        // it spans many text lines.
        e(tag, android.util.Log.getStackTraceString(e));
    }

    /**
     * Sends the device description and the latest log lines to the update server. Blocks; true
     * when the server took them.
     */
    public static boolean sendDeviceLog()
    {
        StringBuilder report = new StringBuilder(SystemUtils.getDeviceString(true)).append('\n');
        // The lock covers only the copy, so logging threads are not held up while the upload runs.
        synchronized (mLines)
        {
            for (String line : mLines)
                report.append(line).append('\n');
        }
        return upload("device", report.toString());
    }

    /**
     * Meron and SPI tuners keep logs only when this build detects them; nothing to send otherwise.
     */
    public static boolean sendMeronLogs()
    {
        // The && short-circuits, so with the flag off this returns false and makes no network
        // call.
        return Feature.Device.DetectMeron && sendDeviceLog();
    }

    public static boolean sendSpiLogs()
    {
        return Feature.Device.DetectSPI && sendDeviceLog();
    }

    private static boolean upload(String kind, String text)
    {
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(Config.getUpdateServerUrl() + UPLOAD_PATH + "?kind=" + kind).openConnection();
            // Two-second connect and read limits bound how long the blocking send can hang.
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(text.getBytes("UTF-8"));
            out.close();
            // getResponseCode sends the request and waits for the answer; only HTTP 200 counts as
            // success.
            int code = connection.getResponseCode();
            connection.disconnect();
            return code == HttpURLConnection.HTTP_OK;
        }
        catch (Exception e)
        {
            // This goes straight to android.util.Log, so the failure message is not added to the
            // buffer.
            android.util.Log.e("Log", "upload failed: " + e);
            return false;
        }
    }
}
