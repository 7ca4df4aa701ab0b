/*
 * Tests satellite scan set-up against a box of kind Config.TUNER_NETSTREAM_4SAT: choosing a
 * satellite for a position and scanning it, detecting the satellites for the positions, and
 * installing a newer satellite list from the update server. setUp points the app at the update
 * server's address, but only tests that call startUpdateServer run the server and aim the internet
 * check at it. tearDown restores the check URI, deletes satellite files and clears the loaded
 * frequencies, so each test starts without them. openConfig waits until the box is current and
 * initialised, and waitForDialog waits for the next dialog.
 */
package com.britevan.eyetv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.StandInBox;
import com.britevan.eyetv.portablelib.swig.CEGenericDevice;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.utils.NetworkUtils;
import com.britevan.eyetv.utils.SatelliteUpdateListener;
import com.evmero.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class AutoscanDVBSTest
{
    private static final String BOX = "127.0.0.73";
    private static final String UPDATE_SERVER = "http://127.0.0.73:18089";

    private StandInBox mBox;
    private UpdateServer mUpdateServer = null;
    /**
     * The app's internet check URI, saved so tearDown can restore it after startUpdateServer
     * changes it.
     */
    private String mInternetCheckUri;

    @Before
    public void setUp() throws Exception
    {
        mBox = new StandInBox(Config.TUNER_NETSTREAM_4SAT, BOX);
        // Only the address is set here; no server listens on it until startUpdateServer runs.
        System.setProperty(Config.PROPERTY_UPDATE_SERVER, UPDATE_SERVER);
        mInternetCheckUri = NetworkUtils.INTERNET_CHECK_URI;
    }

    @After
    public void tearDown()
    {
        mBox.stop();
        if (mUpdateServer != null)
            mUpdateServer.stop();
        System.clearProperty(Config.PROPERTY_UPDATE_SERVER);
        NetworkUtils.INTERNET_CHECK_URI = mInternetCheckUri;
        // Removes satellite lists written during the test, including the empty file the update
        // test creates.
        FileUtil.DeleteFolder(Config.getAppPath() + "/Satellite", true);
        Globals.setSatelliteFrequencies(null);
    }

    /** the update server here, which is the internet too */
    private void startUpdateServer() throws Exception
    {
        mUpdateServer = new UpdateServer(UPDATE_SERVER);
        NetworkUtils.INTERNET_CHECK_URI = UPDATE_SERVER + "/";
    }

    /** the set-up screen, with the box current */
    private static AutoscanDVBSConfigActivity.Fragment openConfig() throws Exception
    {
        AutoscanDVBSConfigActivity activity = Robolectric.buildActivity(AutoscanDVBSConfigActivity.class).setup().get();
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // An initialization state of 3 or more counts as ready; a null current device
                // keeps the wait going.
                return (Globals.getCurrentDevice() != null) && (Globals.getCurrentDevice().getInitializationState() >= 3);
            }
        });
        // The fragment is found by the id of its container in the activity's layout.
        return (AutoscanDVBSConfigActivity.Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private static LinearLayout rows(AutoscanDVBSConfigActivity.Fragment config)
    {
        return (LinearLayout) config.findViewById(R.id.satellites_list);
    }

    /** the dialog the app shows next (a list, when asked), once it shows */
    private static AlertDialog waitForDialog(final boolean list) throws Exception
    {
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // Progress dialogs are skipped because they only show while work runs; list tells
                // a choice dialog, which has a list view, from a plain one such as the update
                // offer.
                return (dialog != null) && dialog.isShowing() && !(dialog instanceof ProgressDialog) && ((dialog.getListView() != null) == list);
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void astraForPositionAIsScannedForItsChannels() throws Exception
    {
        AutoscanDVBSConfigActivity.Fragment config = openConfig();
        // Clicking row 0, the first position, opens the satellite choice list.
        rows(config).getChildAt(0).performClick();
        AlertDialog satellites = waitForDialog(true);
        int astra = 0;
        // Finds the item by its label, not by a fixed index; if the label were missing, getItem
        // would run past the end and throw.
        while (!satellites.getListView().getAdapter().getItem(astra).toString().equals("19.2\u00B0 E Astra 1"))
            ++astra;

        shadowOf(satellites).clickOnItem(astra);
        // The position is stored in tenths of a degree: 19.2 degrees East becomes 192.
        assertEquals(192, Settings.Global.SatellitePositions.getValue(0));
        assertTrue(((TextView) rows(config).getChildAt(0).findViewById(R.id.item_title)).getText().toString().contains("Astra 1"));
        // The box's DiSEqC property changes in the background; the wait ends once it carries the
        // new orbital position.
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                String diseqc = CEGenericDevice.forAddress(BOX).getPropertyString(pglue.kCEGenericDevicePropertyDiseqC);
                return (diseqc != null) && diseqc.contains("\"OrbitalPosition\":192");
            }
        });

        config.findViewById(R.id.button_scan).performClick();
        // Robolectric only records the started intent, so the scan activity is built here from it.
        Intent next = shadowOf(config.getActivity()).getNextStartedActivity();
        AutoscanDVBSActivity activity = Robolectric.buildActivity(AutoscanDVBSActivity.class, next).setup().get();
        final TextView result = (TextView) activity.findViewById(R.id.scan_results);
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // The scan runs in the background, so the result text is polled.
                return result.getText().toString().equals("2 channels found");
            }
        });
        // One channel is read from the loaded list and the other from the saved settings, so both
        // places must hold the scan.
        assertEquals("Astra One HD", Globals.getChannelList(0).getChannel(0).getName());
        assertEquals("Astra Radio", Settings.Channels.ChannelList[0].getValue().getChannel(1).getName());
    }

    @Test
    public void detectionFillsThePositionsWithTheSatellitesFound() throws Exception
    {
        startUpdateServer();
        final AutoscanDVBSConfigActivity.Fragment config = openConfig();
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return config.findViewById(R.id.button_download).isShown();
            }
        });

        // Clicking row 4 starts detection; the wait ends once position 1 is marked for scanning.
        rows(config).getChildAt(4).performClick();
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return Settings.Global.ScanSatellites.getValue(1);
            }
        });
        // Detection fills positions 0 and 1 with the two satellites it found and leaves position 2
        // at 0.
        assertEquals(192, Settings.Global.SatellitePositions.getValue(0));
        assertEquals(130, Settings.Global.SatellitePositions.getValue(1));
        assertEquals(0, Settings.Global.SatellitePositions.getValue(2));
        assertTrue(((TextView) rows(config).getChildAt(1).findViewById(R.id.item_title)).getText().toString().contains("Hot Bird"));
    }

    private static void setStatic(String name, Object value) throws Exception
    {
        // The field is private and static, so it is made accessible and set with a null target.
        Field field = SatelliteUpdateListener.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Test
    public void theUpdateCheckOffersAndInstallsANewerSatelliteList() throws Exception
    {
        startUpdateServer();
        // the check runs once per process: this test's process starts here
        setStatic("CHECK_SATELLITE_VERSION", true);
        // Satellite lists are downloaded from this test's update server.
        setStatic("downloadUrl", UPDATE_SERVER);
        // An empty list for one position, which must be gone after the update, showing that the
        // old lists were replaced.
        File stale = new File(Config.getAppPath() + "/Satellite/130.xml");
        stale.getParentFile().mkdirs();
        stale.createNewFile();
        AutoscanDVBSConfigActivity.Fragment config = openConfig();

        rows(config).getChildAt(0).performClick();
        // Clicking a row brings up the update offer, a dialog without a list, and the positive
        // button accepts it.
        AlertDialog offer = waitForDialog(false);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // The update counts as done once frequencies for position 282 load, which matches
                // the 282.xml file checked next.
                return Globals.getSatelliteFrequencies().getSatelliteForOrbitalPos(282) != null;
            }
        });
        assertTrue(new File(Config.getAppPath() + "/Satellite/282.xml").isFile());
        assertFalse(stale.exists());
        // Success is reported as a toast with the update success string.
        assertEquals(config.getString(R.string.update_satellite_success), ShadowToast.getTextOfLatestToast());
    }
}
