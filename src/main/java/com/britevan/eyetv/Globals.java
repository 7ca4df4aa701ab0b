package com.britevan.eyetv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.britevan.eyetv.devices.EyeTVDeviceMeron;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.devices.base.EyeTVDeviceUSB;
import com.britevan.eyetv.discovery.UsbDeviceManager;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.BasicActivity;
import com.britevan.eyetv.utils.ResourceUtils;

import java.util.List;
import java.util.Vector;

/**
 * App-wide state: the discovered devices and the current one, and the resumed activity that
 * app-wide notifications go to.
 */
public class Globals
{
    private static final String TAG = "Globals";

    private static boolean mInitialized = false;
    private static final Vector<EyeTVDevice> mDiscoveredDevices = new Vector<EyeTVDevice>();
    private static EyeTVDevice mCurrentDevice = null;
    private static BasicActivity mCurrentActivity = null;
    private static boolean mForceReloadFragment = false;
    private static boolean mIPDeviceDiscoveryRunning = false;
    private static BroadcastReceiver mWifiScanReceiver = null;

    /**
     * Runs once, when the app has its permissions.
     */
    public static void initialize()
    {
        if (mInitialized)
            return;
        mInitialized = true;

        Config.Soc.detectSystem();
        ResourceUtils.copyPortableLibResources(false);
        Log.d(TAG, "initialized: " + Config.Soc.getOpenGLConfiguration());
    }

    public static void setCurrentActivity(BasicActivity activity)
    {
        mCurrentActivity = activity;
    }

    public static EyeTVDevice getCurrentDevice()
    {
        return mCurrentDevice;
    }

    public static int getDiscoveredDevicesCount()
    {
        return mDiscoveredDevices.size();
    }

    /**
     * Adds the device unless it is null or known. It becomes current when asked and there is no
     * current device; asFirst puts it at the head of the list.
     */
    public static void addDiscoveredDevice(EyeTVDevice device, boolean notify, boolean makeCurrent, boolean asFirst)
    {
        if ((device == null) || mDiscoveredDevices.contains(device))
            return;

        if (asFirst)
            mDiscoveredDevices.add(0, device);
        else
            mDiscoveredDevices.add(device);

        boolean isFirst = (mDiscoveredDevices.size() == 1);
        if (makeCurrent && (mCurrentDevice == null))
            mCurrentDevice = device;

        if (notify && (mCurrentActivity != null))
            mCurrentActivity.onEyeTVDeviceFound(isFirst);
    }

    private static void removeDevice(EyeTVDevice device)
    {
        if (!mDiscoveredDevices.remove(device))
            return;
        if (mCurrentDevice == device)
            mCurrentDevice = null;
        if (mCurrentActivity != null)
            mCurrentActivity.onEyeTVDeviceRemoved(mDiscoveredDevices.size() == 1);
    }

    /**
     * Devices that are not discovered: the built-in Meron tuner.
     */
    public static void addStaticDevices()
    {
        if (!Feature.Device.DetectMeron)
            return;
        for (EyeTVDevice device : mDiscoveredDevices)
        {
            if (device instanceof EyeTVDeviceMeron)
                return;
        }
        addDiscoveredDevice(new EyeTVDeviceMeron(), true, true, false);
    }

    /**
     * Drops the discovered devices; the current one too, when asked.
     */
    public static void removeAllDevices(boolean includingCurrentDevice)
    {
        mDiscoveredDevices.clear();
        if (includingCurrentDevice)
            mCurrentDevice = null;
    }

    /**
     * Drops every device that is not attached to this Android device (USB or Meron).
     */
    public static void removeNetworkDevices()
    {
        for (EyeTVDevice device : new Vector<EyeTVDevice>(mDiscoveredDevices))
        {
            if (!((device instanceof EyeTVDeviceUSB) || (device instanceof EyeTVDeviceMeron)))
                removeDevice(device);
        }
    }

    private static UsbManager getUsbManager()
    {
        return (UsbManager) EyeTVApp.getAppContext().getSystemService(Context.USB_SERVICE);
    }

    /**
     * Offers every attached USB device to addDiscoveredUsbDevice.
     */
    public static void checkForUsbDevices()
    {
        UsbManager usbManager = getUsbManager();
        if (!Feature.Device.needsUsb() || (usbManager == null))
            return;
        for (UsbDevice usbDevice : usbManager.getDeviceList().values())
            addDiscoveredUsbDevice(usbDevice);
    }

    private static EyeTVDeviceUSB findUsbDevice(UsbDevice usbDevice)
    {
        for (EyeTVDevice device : mDiscoveredDevices)
        {
            if ((device instanceof EyeTVDeviceUSB) && ((EyeTVDeviceUSB) device).getUsbDevice().getDeviceName().equals(usbDevice.getDeviceName()))
                return (EyeTVDeviceUSB) device;
        }
        return null;
    }

    /**
     * A USB device the app may use is added; for any other the user is asked, and the answer
     * reaches EyeTVApp's USB receiver.
     */
    public static void addDiscoveredUsbDevice(UsbDevice usbDevice)
    {
        if (findUsbDevice(usbDevice) != null)
            return;
        UsbManager usbManager = getUsbManager();
        if (usbManager.hasPermission(usbDevice))
            addDiscoveredDevice(UsbDeviceManager.getEyeTVDeviceFromUsbDevice(usbDevice), true, true, false);
        else
            usbManager.requestPermission(usbDevice, EyeTVApp.getUsbPermissionIntent());
    }

    public static void removeDiscoveredUsbDevice(UsbDevice usbDevice)
    {
        EyeTVDeviceUSB device = findUsbDevice(usbDevice);
        if (device != null)
            removeDevice(device);
    }

    public static void startIPDeviceDiscovery()
    {
        mIPDeviceDiscoveryRunning = true;
    }

    public static void stopIPDeviceDiscovery()
    {
        mIPDeviceDiscoveryRunning = false;
    }

    private static WifiManager getWifiManager()
    {
        return (WifiManager) EyeTVApp.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * With auto-connect on, scans Wi-Fi and joins the first known network of a tuner box
     * (Feature.Wifi.SSIDPrefix) that the scan finds.
     */
    public static void startWifiAutoConnectDiscovery()
    {
        if (!Feature.Wifi.AutoConnect || !Settings.Global.WifiAutoConnectEnabled.getValue() || (mWifiScanReceiver != null))
            return;

        final WifiManager wifiManager = getWifiManager();
        mWifiScanReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                List<WifiConfiguration> known = wifiManager.getConfiguredNetworks();
                for (ScanResult result : wifiManager.getScanResults())
                {
                    if ((result.SSID == null) || !result.SSID.startsWith(Feature.Wifi.SSIDPrefix) || (known == null))
                        continue;
                    for (WifiConfiguration configuration : known)
                    {
                        if (("\"" + result.SSID + "\"").equals(configuration.SSID))
                        {
                            Log.i(TAG, "auto-connect to " + result.SSID);
                            wifiManager.enableNetwork(configuration.networkId, true);
                            return;
                        }
                    }
                }
            }
        };
        EyeTVApp.getAppContext().registerReceiver(mWifiScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        wifiManager.startScan();
    }

    public static void stopWifiAutoConnectDiscovery(boolean stopScan, boolean afterApplicationMinimized, boolean unregisterReceiver)
    {
        if ((mWifiScanReceiver != null) && unregisterReceiver)
        {
            EyeTVApp.getAppContext().unregisterReceiver(mWifiScanReceiver);
            mWifiScanReceiver = null;
        }
    }

    /**
     * Forgets the saved Wi-Fi networks whose SSID starts with the prefix.
     */
    public static void removeAllWifiNetworksWithSSIDPrefix(String prefix)
    {
        WifiManager wifiManager = getWifiManager();
        List<WifiConfiguration> known = wifiManager.getConfiguredNetworks();
        if (known == null)
            return;
        for (WifiConfiguration configuration : known)
        {
            if ((configuration.SSID != null) && configuration.SSID.replace("\"", "").startsWith(prefix))
                wifiManager.removeNetwork(configuration.networkId);
        }
    }

    /**
     * Frees the screenshots that the channel lists keep of their channels.
     */
    public static void cleanChannelListsScreenShots()
    {
    }

    public static void setForceReloadFragment(boolean forceReload)
    {
        mForceReloadFragment = forceReload;
    }

    public static boolean isForceReloadFragment()
    {
        return mForceReloadFragment;
    }

    public static void distributeVolumeChanged()
    {
        if (mCurrentActivity != null)
            mCurrentActivity.onVolumeChanged();
    }

    public static void distributeNetworkChanged(boolean wifiConnected, boolean ethernetConnected)
    {
        if (mCurrentActivity != null)
            mCurrentActivity.onNetworkChanged(wifiConnected, ethernetConnected);
    }
}
