/*
 * Holds the app's shared static state: discovered devices, the current device and its channel
 * lists, the current channel and programme, and the resumed activity that gets notified. Devices
 * come from USB enumeration, from static devices, and from a background thread that probes
 * configured network tuner addresses and posts each hit to the main looper. Making a device
 * current clears the lists and either loads them at once or starts the device's initialization;
 * deviceInitializationStateUpdate loads them once the device reaches state 3. Removing the current
 * device falls back to the first remaining one, and Wi-Fi auto-connect runs through a scan-results
 * receiver.
 */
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

import android.os.Handler;
import android.os.Looper;

import com.britevan.eyetv.devices.EyeTVDeviceMeron;
import com.britevan.eyetv.devices.EyeTVDeviceSATIP;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;
import com.britevan.eyetv.devices.base.EyeTVDeviceUSB;
import com.britevan.eyetv.discovery.UsbDeviceManager;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.ParentalControl;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.BasicActivity;
import com.britevan.eyetv.portablelib.swig.tCEGEnericDeviceTunerType;
import com.britevan.eyetv.settings.SettingsProperties;
import com.britevan.eyetv.utils.LocalizationUtils;
import com.britevan.eyetv.utils.ResourceUtils;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * App-wide state: the discovered devices and the current one with its channel lists, and the
 * resumed activity that app-wide notifications go to.
 */
public class Globals
{
    private static final String TAG = "Globals";

    /** onEyeTVEvent events */
    public static final int EVENT_VOLUME_CHANGED = 0x10000003;
    public static final int EVENT_NETWORK_CHANGED = 0x10000004;

    /**
     * Pause between probing rounds; one round tries every configured tuner in turn.
     */
    private static final int DISCOVERY_INTERVAL_MSEC = 3000;
    /**
     * Per-address connect timeout, so a round with two unreachable tuners spends up to about 1 s
     * probing before the 3 s pause.
     */
    private static final int DISCOVERY_TIMEOUT_MSEC = 500;
    /**
     * A tuner counts as present when anything accepts a TCP connection on this port.
     */
    private static final int DISCOVERY_PORT = 80;

    /**
     * Not synchronized; it only makes repeat calls to initialize return at once.
     */
    private static boolean mInitialized = false;
    /**
     * Order matters: index 0 is the fallback when the current device is removed, and asFirst
     * inserts there.
     */
    private static final Vector<EyeTVDevice> mDiscoveredDevices = new Vector<EyeTVDevice>();
    private static EyeTVDevice mCurrentDevice = null;
    private static BasicActivity mCurrentActivity = null;
    private static boolean mForceReloadFragment = false;
    /**
     * The discovery loop runs only while this field refers to its own thread, so clearing it ends
     * the loop even if the interrupt arrives outside sleep.
     */
    private static Thread mIPDeviceDiscovery = null;
    private static boolean mAllowDeviceDiscoveryRestart = true;
    /**
     * Carries discovery results from the probing thread to the main thread, where the device list
     * is changed.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Lists of the current device only; emptied whenever the current device changes.
     */
    private static final Vector<ChannelList> mChannelLists = new Vector<ChannelList>();
    private static Channel mCurrentChannel = null;
    private static EPGEntry mCurrentEpgEntry = null;
    private static Channel mCurrentEpgChannel = null;
    private static ParentalControl mParentalControl = null;
    /**
     * Non-null while the scan receiver is registered, which also blocks a second registration.
     */
    private static BroadcastReceiver mWifiScanReceiver = null;

    /**
     * Runs once, when the app has its permissions.
     */
    public static void initialize()
    {
        if (mInitialized)
            return;
        // Set before the work, so a later call does not retry detection if it throws.
        mInitialized = true;

        // SoC detection comes first, because the log line below reads its OpenGL configuration.
        Config.Soc.detectSystem();
        ResourceUtils.copyPortableLibResources(false);
        Log.d(TAG, "initialized: " + Config.Soc.getOpenGLConfiguration());
    }

    public static void setCurrentActivity(BasicActivity activity)
    {
        mCurrentActivity = activity;
    }

    public static BasicActivity getCurrentActivity()
    {
        return mCurrentActivity;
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
     * current device, or when it is the last device and the current one was picked automatically;
     * asFirst puts it at the head of the list.
     */
    public static void addDiscoveredDevice(EyeTVDevice device, boolean notify, boolean makeCurrent, boolean asFirst)
    {
        if ((device == null) || mDiscoveredDevices.contains(device))
            return;

        if (asFirst)
            mDiscoveredDevices.add(0, device);
        else
            mDiscoveredDevices.add(device);

        // Worked out after the add, so it is true when the list was empty before; the activity
        // receives it.
        boolean isFirst = (mDiscoveredDevices.size() == 1);
        String last = Settings.Device.LastDevice.getDeviceName();
        // Example: the current device is "A", the saved last device is "B", and "B" is found, so
        // the app switches to B; when the current device is already the saved one, nothing
        // changes.
        if (makeCurrent && ((mCurrentDevice == null) || (last.equals(device.getDeviceName()) && !last.equals(mCurrentDevice.getDeviceName()))))
            pickCurrentDevice(device);

        // The activity is told after any switch, so it already sees the new current device.
        if (notify && (mCurrentActivity != null))
            mCurrentActivity.onEyeTVDeviceFound(isFirst);
    }

    /**
     * The user's pick: remembered as the last device, and used from now on.
     */
    public static void setCurrentDevice(EyeTVDevice device)
    {
        // Clearing with null keeps the saved name, so the next discovery can pick that device
        // again.
        if (device != null)
            Settings.Device.LastDevice.setValue(device);
        pickCurrentDevice(device);
    }

    /**
     * Uses the device from now on: it is connected; its channel lists load once it is ready.
     */
    private static void pickCurrentDevice(EyeTVDevice device)
    {
        // Picking the same device again keeps its lists and current channel.
        if (mCurrentDevice == device)
            return;
        mCurrentDevice = device;
        // Lists and channel are cleared before the null check, so clearing the current device
        // empties them too.
        mChannelLists.clear();
        mCurrentChannel = null;
        if (device == null)
            return;
        // Uses the same state threshold as deviceInitializationStateUpdate; below it,
        // initialization runs and the lists load later through that callback.
        if (device.getInitializationState() >= 3)
            loadChannelLists();
        else
            device.initialize();
    }

    public static EyeTVDevice getDiscoveredDevice(int index)
    {
        return mDiscoveredDevices.get(index);
    }

    /**
     * A device's initialization went on: the current device's channel lists load when it is
     * ready, and the resumed activity is told.
     */
    public static void deviceInitializationStateUpdate(EyeTVDevice device, int previousState, int currentState, int channelsDownloaded, int channelListsDownloaded)
    {
        // Every update at or above state 3 reloads the lists, not only the first one.
        if ((device == mCurrentDevice) && (currentState >= 3))
            loadChannelLists();
        if (mCurrentActivity != null)
            mCurrentActivity.CEDeviceInitializationStateUpdate(device, previousState, currentState, channelsDownloaded, channelListsDownloaded);
    }

    private static void loadChannelLists()
    {
        // A device with a remote list gets one list named after the device, holding its channels,
        // with broadcaster icons for the current country.
        if (mCurrentDevice.hasRemoteChannelList())
        {
            ChannelList list = new ChannelList(mCurrentDevice.getDeviceName());
            for (Channel channel : mCurrentDevice.getRemoteChannels())
                list.addChannel(channel);
            list.updateBroadcasterIcon(LocalizationUtils.getCurrentCountry());
            // Clearing right before the add keeps exactly one list even if this runs twice.
            mChannelLists.clear();
            mChannelLists.add(list);
        }
        else
        {
            loadChannelListFromSettings();
        }
    }

    /**
     * The current device's lists are the ones the last scan left in Settings.Channels.
     */
    public static void loadChannelListFromSettings()
    {
        mChannelLists.clear();
        for (SettingsProperties.PropertyChannelList property : Settings.Channels.ChannelList)
        {
            ChannelList list = property.getValue();
            // Empty slots are skipped, so getChannelListsCount counts only stored lists; the old
            // current channel is dropped because it does not belong to these lists.
            if (list != null)
                mChannelLists.add(list);
        }
        mCurrentChannel = null;
    }

    public static int getChannelListsCount()
    {
        return mChannelLists.size();
    }

    public static ChannelList getChannelList(int index)
    {
        // An index out of range gives null instead of throwing; with no lists, getChannelList(0)
        // is null.
        return ((index >= 0) && (index < mChannelLists.size())) ? mChannelLists.get(index) : null;
    }

    /**
     * The list of the current channel, else the first.
     */
    public static ChannelList getChannelList()
    {
        for (ChannelList list : mChannelLists)
        {
            // When no list holds the current channel (for example it is null after a device
            // change), the first list, or null, is returned.
            if (list.getChannels().contains(mCurrentChannel))
                return list;
        }
        return getChannelList(0);
    }

    public static void setCurrentChannel(Channel channel)
    {
        mCurrentChannel = channel;
    }

    public static Channel getCurrentChannel()
    {
        return mCurrentChannel;
    }

    /**
     * The channel's events that overlap [startSec, endSec) from the current device's EPG, by
     * start time when sorted is set.
     */
    public static Vector<EPGEntry> getEpgForChannel(Channel channel, boolean sorted, long startSec, long endSec)
    {
        EyeTVDevice device = mCurrentDevice;
        // An empty vector rather than null lets callers iterate without checks.
        if ((device == null) || (channel == null))
            return new Vector<EPGEntry>();
        Vector<EPGEntry> entries = device.getEpg(channel, startSec, endSec);
        if (sorted)
        {
            // Sorts the vector from the device in place by UTC start time.
            Collections.sort(entries, new Comparator<EPGEntry>()
            {
                @Override
                public int compare(EPGEntry a, EPGEntry b)
                {
                    return Double.compare(a.getStartTimeUTC(), b.getStartTimeUTC());
                }
            });
        }
        return entries;
    }

    /** the programme that the details screen shows, and its channel */
    public static void setCurrentEpgEntry(EPGEntry entry, Channel channel)
    {
        mCurrentEpgEntry = entry;
        // Stored as a pair, so the details screen has the programme's channel even when it isn't
        // the playing one.
        mCurrentEpgChannel = channel;
    }

    public static EPGEntry getCurrentEpgEntry()
    {
        return mCurrentEpgEntry;
    }

    public static Channel getCurrentEpgChannel()
    {
        return mCurrentEpgChannel;
    }

    public static void setParentalControl(ParentalControl parentalControl)
    {
        mParentalControl = parentalControl;
    }

    public static ParentalControl getParentalControl()
    {
        return mParentalControl;
    }

    private static void removeDevice(EyeTVDevice device)
    {
        // A device that isn't listed is neither destroyed nor reported.
        if (!mDiscoveredDevices.remove(device))
            return;
        device.destroyGenericDevice();
        if (mCurrentDevice == device)
        {
            // Falls back to the first remaining device; null when none are left, which also
            // empties the channel lists.
            pickCurrentDevice(mDiscoveredDevices.isEmpty() ? null : mDiscoveredDevices.get(0));
        }
        if (mCurrentActivity != null)
            mCurrentActivity.onEyeTVDeviceRemoved(mDiscoveredDevices.isEmpty());
    }

    /**
     * Devices that are not discovered: the built-in Meron tuner.
     */
    public static void addStaticDevices()
    {
        if (!Feature.Device.DetectMeron)
            return;
        // Only one Meron device is ever added, however often this runs.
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
        // Kept because setCurrentDevice(null) clears the field.
        EyeTVDevice current = mCurrentDevice;
        if (includingCurrentDevice)
            setCurrentDevice(null);
        // Re-added so the loop below handles the old current device too.
        if ((current != null) && !mDiscoveredDevices.contains(current))
            mDiscoveredDevices.add(current);
        // With includingCurrentDevice, mCurrentDevice is null here and every device is destroyed;
        // without it, the current device survives but still leaves the list.
        for (EyeTVDevice device : mDiscoveredDevices)
        {
            // a dropped device is found again as a new one
            if (device != mCurrentDevice)
                device.destroyGenericDevice();
        }
        mDiscoveredDevices.clear();
    }

    /**
     * Drops every device that is not attached to this Android device (USB or Meron).
     */
    public static void removeNetworkDevices()
    {
        // Iterates a copy because removeDevice changes the list.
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
            // USB devices are matched by the platform device name.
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
        // An already known device is skipped, so repeated checks neither duplicate it nor ask for
        // permission again.
        if (findUsbDevice(usbDevice) != null)
            return;
        UsbManager usbManager = getUsbManager();
        // With permission, the device is built and added (made current if there is none);
        // otherwise it is added only after the user answers.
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

    /**
     * Looks for the network tuners of the eyetv.tuners setting, the last device first, until
     * stopped; each one that answers is added.
     */
    public static synchronized void startIPDeviceDiscovery()
    {
        // At most one discovery thread runs; a disallowed restart does nothing.
        if ((mIPDeviceDiscovery != null) || !mAllowDeviceDiscoveryRestart)
            return;
        final List<String[]> tuners = new ArrayList<String[]>();
        // The tuner list is fixed when the thread starts; the saved last device goes first so it
        // answers first and becomes current when none is.
        for (String[] tuner : Config.getNetworkTuners())
        {
            if (Settings.Device.LastDevice.getDeviceName().equals(getNetworkDeviceName(tuner[0], tuner[1])))
                tuners.add(0, tuner);
            else
                tuners.add(tuner);
        }
        mIPDeviceDiscovery = new Thread("IPDeviceDiscovery")
        {
            @Override
            public void run()
            {
                while (mIPDeviceDiscovery == this)
                {
                    for (final String[] tuner : tuners)
                    {
                        // The blocking probe stays on this background thread.
                        if (answers(tuner[1]))
                        {
                            // Adds run on the main thread, so the device list is only changed
                            // there.
                            mMainHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Tuners that keep answering are posted every round;
                                    // addDiscoveredNetworkDevice drops duplicates by address.
                                    addDiscoveredNetworkDevice(tuner[0], tuner[1]);
                                }
                            });
                        }
                    }
                    try
                    {
                        Thread.sleep(DISCOVERY_INTERVAL_MSEC);
                    }
                    catch (InterruptedException e)
                    {
                        // An interrupt during the pause ends the thread at once.
                        return;
                    }
                }
            }
        };
        // A daemon thread does not keep the process's JVM alive.
        mIPDeviceDiscovery.setDaemon(true);
        mIPDeviceDiscovery.start();
    }

    /** whether a stopped discovery may start again */
    public static synchronized void setAllowDeviceDiscoveryRestart(boolean allow)
    {
        mAllowDeviceDiscoveryRestart = allow;
    }

    public static synchronized void stopIPDeviceDiscovery()
    {
        if (mIPDeviceDiscovery == null)
            return;
        mIPDeviceDiscovery.interrupt();
        // Clearing the field ends the loop and makes adds still queued on the handler do nothing.
        mIPDeviceDiscovery = null;
    }

    private static boolean answers(String address)
    {
        // Any failure, including a timeout or an unknown host, counts as no answer; the socket is
        // closed either way.
        Socket socket = new Socket();
        try
        {
            socket.connect(new InetSocketAddress(address, DISCOVERY_PORT), DISCOVERY_TIMEOUT_MSEC);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
        finally
        {
            try
            {
                socket.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    private static String getNetworkDeviceName(String kind, String address)
    {
        // Kind "netstream4sat" with address A gives "Netstream 4Sat (A)"; any other kind gives
        // "Netstream (A)". The same name is compared with the saved last device.
        return (Config.TUNER_NETSTREAM_4SAT.equals(kind) ? "Netstream 4Sat" : "Netstream") + " (" + address + ")";
    }

    private static void addDiscoveredNetworkDevice(String kind, String address)
    {
        for (EyeTVDevice device : mDiscoveredDevices)
        {
            if (address.equals(EyeTVDeviceNetwork.getAddress(device)))
                return;
        }
        // Drops results posted before discovery was stopped.
        if (mIPDeviceDiscovery == null)
            return;

        String name = getNetworkDeviceName(kind, address);
        EyeTVDevice device;
        // "netstream4sat" becomes a SAT>IP device; any other kind becomes a network device with a
        // DVB-T tuner.
        if (Config.TUNER_NETSTREAM_4SAT.equals(kind))
            device = new EyeTVDeviceSATIP(name, address);
        else
            device = new EyeTVDeviceNetwork(name, address, new tCEGEnericDeviceTunerType[] { tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBT }, true);
        Log.i(TAG, "found " + name);
        addDiscoveredDevice(device, true, true, false);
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
        // A registered receiver means auto-connect is already running.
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
                        // Saved networks store the SSID in double quotes, so quotes are added
                        // before comparing.
                        if (("\"" + result.SSID + "\"").equals(configuration.SSID))
                        {
                            Log.i(TAG, "auto-connect to " + result.SSID);
                            // Joins the first match and disables other networks; the receiver
                            // stays registered, so later scan results can trigger it again.
                            wifiManager.enableNetwork(configuration.networkId, true);
                            return;
                        }
                    }
                }
            }
        };
        EyeTVApp.getAppContext().registerReceiver(mWifiScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The scan starts after registration so its results are not missed.
        wifiManager.startScan();
    }

    public static void stopWifiAutoConnectDiscovery(boolean stopScan, boolean afterApplicationMinimized, boolean unregisterReceiver)
    {
        // Only the unregisterReceiver flag has an effect here; clearing the field lets
        // auto-connect start again.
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
            // Quotes are stripped before the prefix test because saved SSIDs are quoted.
            if ((configuration.SSID != null) && configuration.SSID.replace("\"", "").startsWith(prefix))
                wifiManager.removeNetwork(configuration.networkId);
        }
    }

    /**
     * Frees the screenshots that the channel lists keep of their channels.
     */
    public static void cleanChannelListsScreenShots()
    {
        for (ChannelList list : mChannelLists)
        {
            // Drops each channel's screenshot reference.
            for (Channel channel : list.getChannels())
                channel.setScreenshot(null);
        }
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
        // Only the resumed activity gets the event; none is delivered when no activity is set.
        if (mCurrentActivity != null)
            mCurrentActivity.onEyeTVEvent(EVENT_VOLUME_CHANGED);
    }

    public static void distributeNetworkChanged(boolean wifiConnected, boolean ethernetConnected)
    {
        // The activity receives only the event code, not the connection flags.
        if (mCurrentActivity != null)
            mCurrentActivity.onEyeTVEvent(EVENT_NETWORK_CHANGED);
    }

    private static SatelliteFrequencies mSatelliteFrequencies = null;

    /** the satellite lists that the screens share; null before the first loads them */
    public static SatelliteFrequencies getSatelliteFrequencies()
    {
        return mSatelliteFrequencies;
    }

    public static void setSatelliteFrequencies(SatelliteFrequencies satelliteFrequencies)
    {
        mSatelliteFrequencies = satelliteFrequencies;
    }
}
