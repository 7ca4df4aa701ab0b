/*
 * Runs the DVB-T channel scan screen under Robolectric, with a StandInBox that setUp creates and
 * tearDown stops for each test. A test either opens the screen directly through openScan or
 * reaches it from the hub's settings row. It then clicks the scan button through the scan helper,
 * which waits until the button is shown again and the progress view is hidden. Afterwards it
 * checks the result text, the channel lists kept in Settings, and the activity that is started
 * next. Settings.Channels and Globals are read through static members, so the tests see the state
 * that the screen leaves behind.
 */
package com.britevan.eyetv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.StandInBox;
import com.britevan.eyetv.devices.base.EyeTVDeviceUSB;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.settings.SettingsProperties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AutoscanDVBTTest
{
    private static final String BOX = "127.0.0.72";

    private StandInBox mBox;
    /**
     * Kept as a field so that a test can drive the activity's lifecycle after opening it, as the
     * cancel test does with pause and resume.
     */
    private ActivityController<AutoscanDVBTActivity> mScreen;

    @Before
    public void setUp() throws Exception
    {
        mBox = new StandInBox(BOX);
    }

    @After
    public void tearDown()
    {
        // @After runs even when a test fails, so the box is stopped every time.
        mBox.stop();
    }

    /** the DVB-T scan screen, with the box current */
    private AutoscanDVBTActivity.Fragment openScan() throws Exception
    {
        // startHub is called before the scan activity is built so that the box is current when the
        // fragment starts; the hub it returns is not needed here.
        StandInBox.startHub();
        mScreen = Robolectric.buildActivity(AutoscanDVBTActivity.class).setup();
        // The cast throws ClassCastException if some other fragment sits in R.id.fragment.
        return (AutoscanDVBTActivity.Fragment) mScreen.get().getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /** starts the scan, or cancels it, and waits for its end */
    private static void scan(final AutoscanDVBTActivity.Fragment scan, boolean cancel) throws Exception
    {
        // With cancel true, the second click on the same button comes before any waiting, so it
        // stops a scan that has only just begun.
        scan.findViewById(R.id.button_scan).performClick();
        if (cancel)
            scan.findViewById(R.id.button_scan).performClick();
        // The condition is met after a finished scan and after a cancelled one, so the helper
        // serves both cases.
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return scan.findViewById(R.id.button_scan).isShown() && !scan.findViewById(R.id.progress).isShown();
            }
        });
    }

    @Test
    public void aScanFindsTheChannelsAndDoneShowsThemInTheHub() throws Exception
    {
        AutoscanDVBTActivity.Fragment scan = openScan();
        Button button = (Button) scan.findViewById(R.id.button_scan);

        scan(scan, false);
        // After a finished scan, the scan button carries the done label, and clicking it leads to
        // the hub.
        assertEquals(scan.getString(R.string.autoscan_done_button), button.getText().toString());
        assertEquals("5 channels found", ((TextView) scan.findViewById(R.id.scan_results)).getText().toString());
        // assertSame requires the setting and Globals to hold the very same ChannelList object,
        // not just equal content.
        assertSame(Settings.Channels.ChannelList[0].getValue(), Globals.getChannelList(0));

        button.performClick();
        // The hub is built from the intent that the done click started, so it opens as the app
        // would open it.
        Intent next = shadowOf(scan.getActivity()).getNextStartedActivity();
        assertEquals(EyeTVMain.class.getName(), next.getComponent().getClassName());
        EyeTVMain hub = Robolectric.buildActivity(EyeTVMain.class, next).setup().get();
        ListView list = (ListView) hub.findViewById(R.id.channel_list);
        // The hub shows one row per channel found, five in all, and the last row, at index 4,
        // names the last channel of the scan.
        assertEquals(5, list.getAdapter().getCount());
        assertTrue(((String) list.getAdapter().getItem(4)).contains("Bayern 3"));
    }

    @Test
    public void cancellingOrLeavingKeepsTheStoredLists() throws Exception
    {
        AutoscanDVBTActivity.Fragment scan = openScan();
        // Two known lists are saved before the scan, so that later reads can show whether the
        // stored values survived.
        Settings.Channels.ChannelList[0].setValue(new ChannelList("first"));
        Settings.Channels.ChannelList[1].setValue(new ChannelList("second"));
        Settings.Channels.save();

        scan(scan, true);
        // A new PropertyChannelList reads the stored value again rather than the in-memory
        // Settings field.
        assertEquals("first", new SettingsProperties.PropertyChannelList("ChannelList0").getValue().getCaption());
        assertEquals("second", new SettingsProperties.PropertyChannelList("ChannelList1").getValue().getCaption());

        // the screen left while it scans and shown again before the scan's end
        scan.findViewById(R.id.button_scan).performClick();
        // Pausing and resuming during a scan, then sleeping half a second and draining the main
        // looper, lets any result posted by the scan reach the UI before the asserts.
        mScreen.pause().resume();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("first", new SettingsProperties.PropertyChannelList("ChannelList0").getValue().getCaption());
        assertEquals("second", new SettingsProperties.PropertyChannelList("ChannelList1").getValue().getCaption());
        assertTrue(scan.findViewById(R.id.button_country).isShown());
    }

    /** Settings › Scan channels on the USB tuner: at first the phone's country; another restarts the tuner behind a timed wait, then it scans */
    @Test
    public void anotherCountryRestartsTheUsbTunerBehindATimedWaitThenItScans() throws Exception
    {
        // The USB device is added with permission granted (the second argument) before the hub is
        // built, so that the hub finds it during setup.
        shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(StandInBox.stick("/dev/bus/usb/001/005"), true);
        EyeTVMain hub = Robolectric.buildActivity(EyeTVMain.class).setup().get();
        // Settings are opened only once the current device is the USB kind and its initialization
        // state has reached 3 or more.
        StandInBox.run(() -> (Globals.getCurrentDevice() instanceof EyeTVDeviceUSB) && (Globals.getCurrentDevice().getInitializationState() >= 3));
        hub.selectFragment(EyeTVMain.CATEGORY_SETTINGS);
        shadowOf(Looper.getMainLooper()).idle();
        SettingsTest.row(hub, hub.getString(R.string.settings_scan_channels)).performClick();
        // The click on the settings row starts the scan activity, and the test builds it from that
        // same intent.
        AutoscanDVBTActivity activity = Robolectric.buildActivity(AutoscanDVBTActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        AutoscanDVBTActivity.Fragment scan = (AutoscanDVBTActivity.Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertEquals("United States", ((Button) scan.findViewById(R.id.button_country)).getText().toString());

        scan.findViewById(R.id.button_country).performClick();
        AlertDialog countries = ShadowAlertDialog.getLatestAlertDialog();
        // Searches the country list one item at a time for "France"; if the name is missing,
        // getItem goes past the end and the test fails.
        int france = 0;
        while (!countries.getListView().getAdapter().getItem(france).toString().equals("France"))
            ++france;

        shadowOf(countries).clickOnItem(france);
        // Picking a country stores its two-letter code, here "FR", and relabels the country
        // button.
        assertEquals("FR", Settings.Global.LastSelectedCountry.getValue());
        assertEquals("France", ((Button) scan.findViewById(R.id.button_country)).getText().toString());
        // The latest dialog must be a showing AlertDialogEx, and the scan starts only after it
        // closes, because the tuner has to finish restarting first.
        final Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue((wait instanceof AlertDialogEx) && wait.isShowing());
        StandInBox.run(() -> !wait.isShowing());
        scan(scan, false);
        assertEquals("5 channels found", ((TextView) scan.findViewById(R.id.scan_results)).getText().toString());
    }
}
