package com.evmero.bean;

/**
 * What the NetStream Air box tells of itself; systemVer is the date of its firmware.
 */
public class RalinkDeviceInfo
{
    public String name;
    public String ip;
    public String mac;
    public String tuners;
    public String systemVer;

    @Override
    public String toString()
    {
        return "name=" + name + ", ip=" + ip + ", mac=" + mac + ", tuners=" + tuners + ", systemVer=" + systemVer;
    }
}
