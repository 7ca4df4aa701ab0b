package com.evmero.nettv.route.searchdevice;

import android.content.Context;

import com.britevan.eyetv.Config;
import com.evmero.nettv.route.RalinkClient;
import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.util.GlobalUtils;

import java.io.IOException;

/**
 * Finds the NetStream Air box at the host of the eyetv.routeHost setting: the box tells its own
 * Wi-Fi network (SSID) and whether it is the Wi-Fi or the LAN variant, which is kept. The result
 * goes to the ScanResult that was set when the scan started, from the scan's own thread.
 */
public class ScanDevice
{
    public interface ScanResult
    {
        void onConnSuccess(String ssid);

        void onConnFail(int errorCode);
    }

    /** onConnFail: no box answered */
    public static final int ERROR_NO_DEVICE = 1;

    private static ScanDevice sInstance = null;

    private final Context mContext;
    private ScanResult mScanResult = null;
    /** the number of the running scan; a stopped one reports nothing */
    private int mScan = 0;

    private ScanDevice(Context context)
    {
        mContext = context;
    }

    public static synchronized ScanDevice getScanDeviceInstance(Context context)
    {
        if (sInstance == null)
            sInstance = new ScanDevice(context.getApplicationContext());
        return sInstance;
    }

    public void setScanResult(ScanResult scanResult)
    {
        mScanResult = scanResult;
    }

    public synchronized void startScanDevice()
    {
        final int scan = ++mScan;
        final ScanResult scanResult = mScanResult;
        RouteSharedPrefrence.HOST = Config.getRouteHost();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String[] answer = null;
                try
                {
                    answer = new RalinkClient().command(RalinkClient.SCAN, null).split("\n");
                }
                catch (IOException e)
                {
                    GlobalUtils.debug(GlobalUtils.TAG, "ScanDevice--no device at " + RouteSharedPrefrence.HOST + ": " + e);
                }
                synchronized (ScanDevice.this)
                {
                    if (scan != mScan)
                        return;
                }
                if (answer == null)
                {
                    scanResult.onConnFail(ERROR_NO_DEVICE);
                    return;
                }
                RouteSharedPrefrence.getRouteSharedPrefrence(mContext).setWifiVersion((answer.length > 1) && "wifi".equals(answer[1].trim()));
                scanResult.onConnSuccess(answer[0].trim());
            }
        }, "ScanDevice").start();
    }

    public synchronized void stopServerScan()
    {
        ++mScan;
    }
}
