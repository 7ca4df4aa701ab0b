/*
 * Stand-in for the native portable library (libportable_britevan), which is not available here:
 * a SWIG proxy type of its Java API, in plain Java.
 */
package com.britevan.eyetv.portablelib.swig;

/**
 * The library's module: its constants.
 */
public class pglue
{
    // generic device properties
    public final static int kCEGenericDevicePropertySignalLocked = 1;
    public final static int kCEGenericDevicePropertySignalQuality = 2;
    public final static int kCEGenericDevicePropertyContentProtection = 3;
    public final static int kCEGenericDevicePropertySteal = 4;
    public final static int kCEGenericDevicePropertyInUseInformation = 5;
    public final static int kCEGenericDevicePropertyBatteryLevel = 6;
    public final static int kCEGenericDevicePropertyChargingState = 7;
    public final static int kCEGenericDevicePropertyActivateCountryCode = 8;
    public final static int kCEGenericDevicePropertyCountryChangeWaitTime = 9;
    public final static int kCEGenericDevicePropertyDiseqC = 10;
    public final static int kCEGenericDevicePropertyLnbSettings = 11;

    // property value types
    public final static int kCEGenericDevicePropertyType_Scalar = 0;
    public final static int kCEGenericDevicePropertyType_String = 1;
    public final static int kCEGenericDevicePropertyType_JSON = 2;

    // content protection flags
    public final static int kCEGEnericDeviceContentProtectionNone = 0;
    public final static int kCEGEnericDeviceContentProtectionPlaybackNotAllowed = 1;
    public final static int kCEGEnericDeviceContentProtectionSubscriptionNeeded = 2;
    public final static int kCEGEnericDeviceContentProtectionSubscribed = 4;

    // EPG categories
    public final static int kEpgStoreEntryColor_Default = 0;
    public final static int kEpgStoreEntryColor_Sport = 1;
    public final static int kEpgStoreEntryColor_News = 2;
    public final static int kEpgStoreEntryColor_Documentary = 3;
    public final static int kEpgStoreEntryColor_Children = 4;
    public final static int kEpgStoreEntryColor_Movie = 5;
    public final static int kEpgStoreEntryColor_Series = 6;
    public final static int kEpgStoreEntryColor_Music = 7;
    public final static int kEpgStoreEntryColor_Show = 8;
}
