package com.britevan.eyetv.devices.base;

/**
 * A tuner device the app can use.
 */
public class EyeTVDevice
{
}
