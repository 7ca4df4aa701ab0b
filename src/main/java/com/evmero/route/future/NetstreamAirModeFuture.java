package com.evmero.route.future;

import com.evmero.nettv.route.RalinkClientListener;
import com.evmero.util.GlobalUtils;

/**
 * A page's listener for the box's mode (from its version) and for a reboot; the pages that use it
 * don't ask for the device info.
 */
public abstract class NetstreamAirModeFuture implements RalinkClientListener
{
    @Override
    public void onRebootFinish(boolean isSuccess)
    {
        GlobalUtils.debug(GlobalUtils.TAG, "NetstreamAirModeFuture--onRebootFinish isSuccess=" + isSuccess);
    }

    @Override
    public void onGetDeviceInfoFinish(String deviceInfo)
    {
        GlobalUtils.debug(GlobalUtils.TAG, "NetstreamAirModeFuture--onGetDeviceInfoFinish not asked for: " + deviceInfo);
    }
}
