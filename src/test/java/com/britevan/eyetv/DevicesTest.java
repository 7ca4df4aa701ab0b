/*
 * Tests device handling against a TunerBox: discovery and selection of the network box and its
 * channel list, a USB stick arriving and leaving, which device is current across a network loss,
 * tuning, the EPG, and saving a USB scan to the settings. setUp makes a fresh StandInBox, which
 * clears all known devices, and tearDown stops it, so no test sees another's devices. Most tests
 * start with StandInBox.startHub, which returns once a channel list exists. Waits on background
 * work go through StandInBox.run, which polls a condition while advancing the main looper.
 */
package com.britevan.eyetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;
import com.britevan.eyetv.devices.base.EyeTVDeviceUSB;
import com.britevan.eyetv.discovery.UsbDeviceManager;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.IntVector;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.portablelib.swig.tCESystemType;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.settings.SettingsProperties;
import com.britevan.eyetv.ui.EyeTVMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;


@RunWith(RobolectricTestRunner.class)
public class DevicesTest
{
    /**
     * The box listens at this address, and the first test checks that the current device reports
     * the same one.
     */
    private static final String BOX = "127.0.0.12";

    private StandInBox mBox;

    @Before
    public void setUp() throws Exception
    {
        mBox = new StandInBox(BOX);
    }

    @After
    public void tearDown()
    {
        mBox.stop();
    }

    @Test
    public void theBoxIsFoundMadeCurrentAndItsChannelsListed() throws Exception
    {
        EyeTVMain hub = StandInBox.startHub();

        assertTrue(Globals.getCurrentDevice() instanceof EyeTVDeviceNetwork);
        assertEquals(BOX, EyeTVDeviceNetwork.getAddress(Globals.getCurrentDevice()));
        // Switching category posts fragment work to the main looper, so the looper is idled before
        // the list is looked up.
        hub.selectFragment(EyeTVMain.CATEGORY_CHANNELS);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) hub.findViewById(R.id.channel_list);
        // Five entries are expected from the box; items 0 and 4, the two ends of the list, are
        // checked by name.
        assertEquals(5, list.getAdapter().getCount());
        assertTrue(((String) list.getAdapter().getItem(0)).contains("Das Erste"));
        assertTrue(((String) list.getAdapter().getItem(4)).contains("Bayern 3"));
    }

    @Test
    public void aGrantedUsbTunerIsAddedBesideTheBox() throws Exception
    {
        StandInBox.startHub();
        Context context = RuntimeEnvironment.getApplication();
        UsbDevice stick = StandInBox.stick("/dev/bus/usb/001/002");

        // Sends the same broadcast a permission reply for this stick would produce; with
        // EXTRA_PERMISSION_GRANTED true the stick is added as a discovered device.
        context.sendBroadcast(new Intent("com.android.example.USB_PERMISSION").putExtra(UsbManager.EXTRA_DEVICE, stick)
                                      .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, Globals.getDiscoveredDevicesCount());
        // Index 1, because the box found at start already holds index 0.
        assertTrue(Globals.getDiscoveredDevice(1) instanceof EyeTVDeviceUSB);
        assertEquals(stick, ((EyeTVDeviceUSB) Globals.getDiscoveredDevice(1)).getUsbDevice());
        // Adding the stick does not take the current device away from the box.
        assertTrue(Globals.getCurrentDevice() instanceof EyeTVDeviceNetwork);

        // Detaching removes only the stick, which brings the count back to 1.
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, stick));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Globals.getDiscoveredDevicesCount());
    }

    /** the box the user chose comes back current over the stick after a start and a network loss */
    @Test
    public void theChosenBoxStaysCurrentOverTheStickThroughANetworkLoss() throws Exception
    {
        // Stores the box as the user's last choice before the hub starts, so that choice is in
        // place when the app starts.
        Settings.Device.LastDevice.setValue("Netstream (" + BOX + ")");
        Context context = RuntimeEnvironment.getApplication();
        // The stick is already attached, with permission granted, when the app starts, so both
        // devices are present from the first discovery.
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(StandInBox.stick("/dev/bus/usb/001/004"), true);
        StandInBox.startHub();
        // Waits for the box to become current even though the stick was there first.
        StandInBox.run(() -> Globals.getCurrentDevice() instanceof EyeTVDeviceNetwork);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is reported disconnected and ethernet absent, so the connectivity broadcast finds
        // no network at all.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // With no network only the stick remains, and it becomes current.
        assertEquals(1, Globals.getDiscoveredDevicesCount());
        assertTrue(Globals.getCurrentDevice() instanceof EyeTVDeviceUSB);

        // Wi-Fi comes back; the box is found again in the background, so the test polls until it
        // is current rather than asserting at once.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandInBox.run(() -> Globals.getCurrentDevice() instanceof EyeTVDeviceNetwork);
    }

    @Test
    public void tuningLocksOnlyOnABroadcastChannel() throws Exception
    {
        StandInBox.startHub();
        final EyeTVDevice box = Globals.getCurrentDevice();
        box.tuneChannel(Globals.getChannelList().getChannel(1), false, true);
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // The lock property is read from the device's cache, which is why the test polls
                // instead of asserting once.
                return box.getCachedPropertyScalar(pglue.kCEGenericDevicePropertySignalLocked) == 1;
            }
        });

        // A channel built here rather than taken from the box's list; after tuning to it, the lock
        // must drop back to 0.
        box.tuneChannel(new Channel("Nothing", "Nobody", 1, 1, 999000, 0, tCESystemType.kCESystemType_DVBT, false, 0), false, true);
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return box.getCachedPropertyScalar(pglue.kCEGenericDevicePropertySignalLocked) == 0;
            }
        });
    }

    @Test
    public void theEpgCoversTheWindowInOrder() throws Exception
    {
        StandInBox.startHub();
        // EPG times are compared in seconds, hence the division by 1000; the window runs three
        // hours from now.
        long now = System.currentTimeMillis() / 1000;
        Vector<EPGEntry> epg = Globals.getEpgForChannel(Globals.getChannelList().getChannel(0), true, now, now + 3 * 3600);

        assertTrue(epg.size() >= 2);
        // The first entry must be the one airing now.
        assertTrue((epg.get(0).getStartTimeUTC() <= now) && (epg.get(0).getEndTimeUTC() > now));
        for (int i = 1; i < epg.size(); ++i)
            assertEquals(epg.get(i - 1).getEndTimeUTC(), epg.get(i).getStartTimeUTC(), 0);
    }

    @Test
    public void aScanOfAUsbTunerIsKeptInTheSettings() throws Exception
    {
        UsbDevice stick = StandInBox.stick("/dev/bus/usb/001/003");
        // No hub is started here: the stick becomes a device directly, without discovery.
        EyeTVDevice usb = UsbDeviceManager.getEyeTVDeviceFromUsbDevice(stick);
        final List<Channel[]> results = new ArrayList<Channel[]>();
        // Only the finished callback records anything; the others do nothing, and the scan is
        // never aborted.
        usb.setAutoscanListener(new EyeTVDevice.AutoscanListener()
        {
            public void OnAutoscanStarted() {}
            public void OnAutoscanFinished(Channel[] result) { results.add(result); }
            public void OnAutoscanProgress(int currentIndex, int total) {}
            public void OnAutoscanFoundChannels(String[] channelNames) {}
            public void OnAutoscanError(int errorCode) {}
            public boolean ShouldAbortAutoscan() { return false; }
        });
        usb.startAutoscanAsync("DE", tCESystemType.kCESystemType_DVBT, new IntVector(), new IntVector());
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return !results.isEmpty();
            }
        });
        ChannelList scanned = new ChannelList();
        // The scan result is copied into a ChannelList so it can be stored like any other list.
        for (Channel channel : results.get(0))
            scanned.addChannel(channel);
        assertEquals(5, scanned.getCount());

        // Slot 0 gets the scan and slot 1 is cleared, so the read-back can check that both a list
        // and a null survive the save.
        Settings.Channels.ChannelList[0].setValue(scanned);
        Settings.Channels.ChannelList[1].setValue(null);
        Settings.Channels.save();
        // A new property object for the same key, not the one set above, reads the value back.
        ChannelList stored = new SettingsProperties.PropertyChannelList("ChannelList0").getValue();

        assertEquals(5, stored.getCount());
        assertEquals(scanned.getChannel(4).getChannelUniqueId(), stored.getChannel(4).getChannelUniqueId());
        // The fifth channel keeps index 4 and its radio flag through the round trip.
        assertEquals(4, stored.getChannel(4).getChannelIndex());
        assertTrue(stored.getChannel(4).isRadioChannel());
        assertNull(new SettingsProperties.PropertyChannelList("ChannelList1").getValue());
    }
}
