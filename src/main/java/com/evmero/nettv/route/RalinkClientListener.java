package com.evmero.nettv.route;

/**
 * A page's answers from the NetStream Air box, given on the worker that asked it.
 */
public interface RalinkClientListener
{
    /** the box can't be reached */
    void onRouteConnectExec();

    /** the box's answer gives no mode */
    void onModeExec();

    /** style_time_version_mode of the box */
    void onGetVersionFinish(String versionResult);

    /** the box's own description (name, ip, mac, tuners; a key=value line each) */
    void onGetDeviceInfoFinish(String deviceInfo);

    void onRebootFinish(boolean isSuccess);
}
