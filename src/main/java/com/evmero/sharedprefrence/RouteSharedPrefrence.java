package com.evmero.sharedprefrence;

import com.britevan.eyetv.Config;

/**
 * Where the tuner box answers before a device is current: its host, without a port.
 */
public class RouteSharedPrefrence
{
    public static String HOST = Config.getRouteHost();
}
