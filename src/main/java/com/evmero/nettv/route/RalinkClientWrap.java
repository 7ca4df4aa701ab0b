package com.evmero.nettv.route;

import android.os.Handler;
import android.os.Message;

import com.evmero.bean.RalinkDeviceInfo;
import com.evmero.netstreamair.fragment.NetSteamAirBaseFragment;
import com.evmero.util.GlobalUtils;
import com.evmero.util.ThreadManager;

import java.io.IOException;

/**
 * The NetStream Air box's commands for the pages: each runs on a worker and answers the listener
 * that was set when it was asked, on that worker. The handler given is the asking page's.
 */
public class RalinkClientWrap
{
    /** the last request: 0 mode and version, 13 device info; -1 none since the page reset it */
    public static int routeStatus = -1;

    /** the handler message that shows a RalinkDeviceInfo */
    public static final int SHOW_DEVICE_INFO = 9;

    private final RalinkClient mClient = new RalinkClient();
    private RalinkClientListener mListener = null;

    public void setRalinkClientListener(RalinkClientListener listener)
    {
        mListener = listener;
    }

    /** the mode is the last field of the version */
    public void getRalinkMode(Handler handler)
    {
        getRalinkVersion(handler);
    }

    public void getRalinkVersion(Handler handler)
    {
        routeStatus = 0;
        final RalinkClientListener listener = mListener;
        ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable()
        {
            @Override
            public void run()
            {
                String version;
                try
                {
                    version = mClient.command(RalinkClient.VERSION, null).trim();
                }
                catch (IOException e)
                {
                    GlobalUtils.LogExec(GlobalUtils.TAG, "RalinkClientWrap--getRalinkVersion", e);
                    listener.onRouteConnectExec();
                    return;
                }
                if (version.split(RalinkClient.enterSplit).length == 4)
                    listener.onGetVersionFinish(version);
                else
                    listener.onModeExec();
            }
        });
    }

    public void getDeviceInfo(Handler handler)
    {
        routeStatus = 13;
        final RalinkClientListener listener = mListener;
        ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    listener.onGetDeviceInfoFinish(mClient.command(RalinkClient.INFO, null));
                }
                catch (IOException e)
                {
                    GlobalUtils.LogExec(GlobalUtils.TAG, "RalinkClientWrap--getDeviceInfo", e);
                    listener.onRouteConnectExec();
                }
            }
        });
    }

    private void reboot(final String command)
    {
        final RalinkClientListener listener = mListener;
        ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable()
        {
            @Override
            public void run()
            {
                boolean done;
                try
                {
                    done = "OK".equals(mClient.command(command, "").trim());
                }
                catch (IOException e)
                {
                    GlobalUtils.LogExec(GlobalUtils.TAG, "RalinkClientWrap--" + command, e);
                    done = false;
                }
                listener.onRebootFinish(done);
            }
        });
    }

    /** the box restarts in set-up mode (B) */
    public void routeReboot(Handler handler)
    {
        reboot(RalinkClient.REBOOT);
    }

    /** the box forgets its network and restarts in set-up mode; the page's listener learns of it as a reboot */
    public void restoreDevice(NetSteamAirBaseFragment fragment)
    {
        reboot(RalinkClient.RESTORE);
    }

    /** the key=value lines of the box's description into info, which the handler then shows */
    public void getDeviceInfoFinish(RalinkDeviceInfo info, String deviceInfo, Handler handler)
    {
        for (String line : deviceInfo.split("\n"))
        {
            String[] keyAndValue = line.trim().split("=", 2);
            if (keyAndValue.length < 2)
                continue;
            if ("name".equals(keyAndValue[0]))
                info.name = keyAndValue[1];
            else if ("ip".equals(keyAndValue[0]))
                info.ip = keyAndValue[1];
            else if ("mac".equals(keyAndValue[0]))
                info.mac = keyAndValue[1];
            else if ("tuners".equals(keyAndValue[0]))
                info.tuners = keyAndValue[1];
        }
        sendShowDeviceInfo(handler, info);
    }

    public void sendShowDeviceInfo(Handler handler, RalinkDeviceInfo info)
    {
        Message.obtain(handler, SHOW_DEVICE_INFO, info).sendToTarget();
    }
}
