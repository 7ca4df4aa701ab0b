package com.britevan.eyetv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.britevan.eyetv.portablelib.swig.PortableLib;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.utils.ScreenUtils;
import com.britevan.eyetv.utils.StorageUtils;
import com.britevan.eyetv.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide configuration: build features, persisted start flags, the portable library and the
 * hosts the app talks to. Hosts come from Java system properties so that they point at this
 * machine.
 */
public class Config
{
    private static final String PREFS = "config";
    private static final String KEY_NEEDS_SPLASH_SCREEN = "NeedsSplashScreen";

    /** Update server (satellite lists, firmware, log upload) */
    public static final String PROPERTY_UPDATE_SERVER = "eyetv.updateServer";
    public static final String DEFAULT_UPDATE_SERVER = "http://127.0.0.1:18089";

    /** Network tuners to discover: kind@address, comma-separated */
    public static final String PROPERTY_TUNERS = "eyetv.tuners";
    public static final String DEFAULT_TUNERS = "netstream@127.0.0.2,netstream4sat@127.0.0.3";
    public static final String TUNER_NETSTREAM = "netstream";
    public static final String TUNER_NETSTREAM_4SAT = "netstream4sat";

    /** Render settings of this device's SoC; filled by detectSystem() in Globals.initialize() */
    public static SocDetection Soc = new SocDetection();

    private static PortableLib mPortableLib = null;

    private static SharedPreferences getPrefs()
    {
        return EyeTVApp.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * True until a start has reached the main screen.
     */
    public static boolean needsSplashScreen()
    {
        return getPrefs().getBoolean(KEY_NEEDS_SPLASH_SCREEN, true);
    }

    public static void setNeedsSplashScreen(boolean needsSplashScreen)
    {
        getPrefs().edit().putBoolean(KEY_NEEDS_SPLASH_SCREEN, needsSplashScreen).commit();
    }

    public static boolean isFlatUiEnabled()
    {
        return Feature.FlatUi;
    }

    /** the player draws into a SurfaceView (else a TextureView layout) */
    public static boolean useSurfaceView()
    {
        return true;
    }

    public static boolean isTimeshiftEnabled()
    {
        return Feature.Timeshift && (Settings.Global.TimeshiftBufferSize.getValue() > 0);
    }

    /** the advanced settings (the settings' own look) belong to the flat UI */
    public static boolean advancedSettingsAvailable()
    {
        return Feature.FlatUi;
    }

    /** the platform decodes video in hardware (MediaCodec) */
    public static boolean isHardwareDecodingAvailable()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isTabletMode()
    {
        return ScreenUtils.isTablet();
    }

    /**
     * A device can't run the player when it is known to fail with it, or when one slow core can't
     * decode any picture.
     */
    public static boolean isDeviceSupported()
    {
        if (SystemUtils.isKindleFire() && !Feature.IsAmazonDevice)
            return false;
        return !((Soc.getNumCPUCores() <= 1) && (Soc.getCpuPerformance() == SocDetection.CpuPerformance.VerySlow));
    }

    public static String getAppPath()
    {
        return StorageUtils.getAppStoragePath();
    }

    public static synchronized PortableLib getPortableLib()
    {
        if (mPortableLib == null)
            mPortableLib = new PortableLib();
        return mPortableLib;
    }

    public static String getUpdateServerUrl()
    {
        return System.getProperty(PROPERTY_UPDATE_SERVER, DEFAULT_UPDATE_SERVER);
    }

    /**
     * The network tuners of the eyetv.tuners setting, each as { kind, address }.
     */
    public static List<String[]> getNetworkTuners()
    {
        List<String[]> tuners = new ArrayList<String[]>();
        for (String tuner : System.getProperty(PROPERTY_TUNERS, DEFAULT_TUNERS).split(","))
        {
            String[] kindAndAddress = tuner.trim().split("@");
            if (kindAndAddress.length == 2)
                tuners.add(kindAndAddress);
        }
        return tuners;
    }

    /** The tuner box's host before a device is current (eyetv.routeHost; else the first tuner's) */
    public static final String PROPERTY_ROUTE_HOST = "eyetv.routeHost";

    public static String getRouteHost()
    {
        List<String[]> tuners = getNetworkTuners();
        return System.getProperty(PROPERTY_ROUTE_HOST, tuners.isEmpty() ? "127.0.0.1" : tuners.get(0)[1]);
    }

    /** The NetEPG web service (eyetv.netEpgServer) */
    public static final String PROPERTY_NETEPG_SERVER = "eyetv.netEpgServer";
    public static final String DEFAULT_NETEPG_SERVER = "http://127.0.0.1:18090";

    public static String getNetEpgServerUrl()
    {
        return System.getProperty(PROPERTY_NETEPG_SERVER, DEFAULT_NETEPG_SERVER);
    }
}
