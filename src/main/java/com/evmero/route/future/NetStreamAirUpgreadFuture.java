package com.evmero.route.future;

import com.evmero.nettv.route.RalinkClientListener;

/**
 * A page's listener for the box's device info, version and the steps of an update of its
 * firmware (authentication, erase, data, firmware).
 */
public abstract class NetStreamAirUpgreadFuture implements RalinkClientListener
{
    public abstract void onAuthFail();

    public abstract void onEraseFinish(boolean isSuccess);

    public abstract void onUpgradeDataFinish(boolean isSuccess);

    public abstract void onUpgradeFirmwareFinish(boolean isSuccess);
}
