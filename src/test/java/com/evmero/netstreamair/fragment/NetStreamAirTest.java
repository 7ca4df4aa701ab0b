/*
 * Runs Robolectric tests of the Wi-Fi setup wizard NetStreamDetechDeviceActivity and of the
 * firmware update activity NetStreamAirUpdateActivity. The other side is a StandInBox, a bare
 * HttpServer, or an address where nothing answers. start points the route host property at an
 * address and builds the screen. page hands StandInBox.run a check that the fragment in
 * R.id.fragment has a given type, then returns that fragment. tearDown destroys the screen, stops
 * the box and update server, clears both properties and restores the statics UpdateBean,
 * RouteSharedPrefrence.HOST and RemindUtil.isShowHintDialog. The tests click through the pages,
 * then check texts, colours, dialogs, toasts and the box's firmware version.
 */
package com.evmero.netstreamair.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.R;
import com.britevan.eyetv.StandInBox;
import com.britevan.eyetv.ui.SettingsActivity;
import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.util.RemindUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.TunerBox;
import standin.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class NetStreamAirTest
{
    private static final String BOX = "127.0.0.82";
    private static final String NO_BOX = "127.0.0.84";
    private static final String UPDATE_SERVER = "http://127.0.0.1:18182";

    /**
     * The static HOST is captured when the test instance is built, so tearDown can put it back.
     */
    private final String mHost = RouteSharedPrefrence.HOST;
    private StandInBox mBox = null;
    private UpdateServer mUpdateServer = null;
    private ActivityController<? extends FragmentActivity> mScreen = null;

    @After
    public void tearDown()
    {
        // Tests that destroy the screen themselves set mScreen to null, so it is not destroyed
        // twice here.
        if (mScreen != null)
            mScreen.pause().stop().destroy();
        if (mBox != null)
            mBox.stop();
        if (mUpdateServer != null)
            mUpdateServer.stop();
        System.clearProperty(Config.PROPERTY_UPDATE_SERVER);
        // The static firmware list is cleared so that it cannot carry from one test into the next.
        NetStreamAirUpdateActivity.UpdateBean = null;
        System.clearProperty(Config.PROPERTY_ROUTE_HOST);
        RouteSharedPrefrence.HOST = mHost;
        RemindUtil.isShowHintDialog = false;
    }

    private FragmentActivity start(Class<? extends FragmentActivity> screen, String host)
    {
        System.setProperty(Config.PROPERTY_ROUTE_HOST, host);
        mScreen = Robolectric.buildActivity(screen).setup();
        return mScreen.get();
    }

    private static <T> T page(FragmentActivity screen, Class<T> type) throws Exception
    {
        // The check calls findFragmentById again on each run, so it sees a fragment that a
        // transaction put in later.
        StandInBox.run(() -> type.isInstance(screen.getSupportFragmentManager().findFragmentById(R.id.fragment)));
        return type.cast(screen.getSupportFragmentManager().findFragmentById(R.id.fragment));
    }

    private static String text(NetSteamAirBaseFragment page, int id)
    {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** no thread runs the page's code (its own or its inner classes') */
    private static boolean noThreadRuns(Class<?> page)
    {
        // Scans every live thread's stack. A prefix match covers the page class and its inner
        // classes, whose names begin with the outer name followed by '$'.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
        {
            for (StackTraceElement frame : stack)
            {
                if (frame.getClassName().startsWith(page.getName()))
                    return false;
            }
        }
        return true;
    }

    @Test
    public void aBoxInSetupModeIsFoundJoinsTheWifiGivenAndTheSetupEndsShowingIt() throws Exception
    {
        mBox = new StandInBox(BOX);
        FragmentActivity wizard = start(NetStreamDetechDeviceActivity.class, BOX);
        // From the found page, next leads to the Wi-Fi setting page. Its SSID and key are filled
        // in, and its next leads to the completed page, which names that network.
        page(wizard, NetStreamFoundDeviceFragment.class).findViewById(R.id.next).performClick();
        NetStreamWifiSettingFragment setting = page(wizard, NetStreamWifiSettingFragment.class);
        ((EditText) setting.findViewById(R.id.wifi_ssid)).setText("HomeNet");
        ((EditText) setting.findViewById(R.id.wifi_key)).setText("secret");
        setting.findViewById(R.id.next).performClick();
        assertEquals("HomeNet", text(page(wizard, NetStreamSetupcompleteFragment.class), R.id.currentConnectWifi));
        assertEquals("NSAIR_1500000000_12_A", mBox.box.getAirVersion());
    }

    @Test
    public void aBoxOnAWifiNetworkShowsItsNameAndQuality() throws Exception
    {
        mBox = new StandInBox(BOX);
        mBox.box.joinAirWifi("HomeNet");
        // With the box on HomeNet at quality 47, the test expects the icon background to take the
        // wifiquality_4 colour.
        mBox.box.setAirQuality(47);
        FragmentActivity wizard = start(NetStreamDetechDeviceActivity.class, BOX);
        NetStreamAirWifiQualityFragment quality = page(wizard, NetStreamAirWifiQualityFragment.class);
        String name = wizard.getString(R.string.current_connected_wifi) + "\nHomeNet";
        StandInBox.run(() -> name.equals(text(quality, R.id.wifiquality_name)));
        assertEquals(((ColorDrawable) wizard.getDrawable(R.drawable.wifiquality_4)).getColor(),
                     ((ColorDrawable) quality.findViewById(R.id.img_wifi_quality).getBackground()).getColor());
    }

    /** a box whose first quality reply names its network alone: the page reads no quality, the app goes on, and 10 seconds later the page asks again */
    @Test
    public void aQualityReplyWithoutTheQualityDoesNotStopTheAppAndIsAskedAgain() throws Exception
    {
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread.UncaughtExceptionHandler crash = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from any thread are collected rather than ending the run; the
        // finally block puts the earlier handler back.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        AtomicInteger asked = new AtomicInteger();
        // Binds only at NO_BOX on the box's HTTP port, with backlog 0, which leaves the queue
        // length to the system.
        HttpServer box = HttpServer.create(new InetSocketAddress(NO_BOX, TunerBox.HTTP_PORT), 0);
        box.createContext("/getfile/quality", exchange ->
        {
            byte[] reply = (asked.incrementAndGet() == 1 ? "HomeNet" : "HomeNet\n47").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(reply);
            }
        });
        box.start();
        try
        {
            FragmentActivity wizard = start(NetStreamDetechDeviceActivity.class, NO_BOX);
            // The search page is switched straight to the quality page, because no StandInBox is
            // running at this address.
            page(wizard, NetStreamDetechDeviceActivity.Fragment.class).replaceNetStreamAirWifiQualityFragment();
            NetStreamAirWifiQualityFragment quality = page(wizard, NetStreamAirWifiQualityFragment.class);
            StandInBox.run(() -> asked.get() == 1);
            // The test waits for the first reply and then 10 seconds, the interval named above,
            // before expecting the name from the second reply.
            Thread.sleep(10000);
            String name = wizard.getString(R.string.current_connected_wifi) + "\nHomeNet";
            StandInBox.run(() -> name.equals(text(quality, R.id.wifiquality_name)));
            assertEquals(Collections.emptyList(), crashes);
        }
        finally
        {
            box.stop(0);
            Thread.setDefaultUncaughtExceptionHandler(crash);
        }
    }

    /** the search, left before the box answered and taken up again, searches again and finds it (on both search pages) */
    @Test
    public void aSearchLeftBeforeTheBoxAnsweredSearchesAgainOnReturn() throws Exception
    {
        mBox = new StandInBox(BOX);
        // the box answers the search once it is let go
        synchronized (mBox.box)
        {
            start(NetStreamDetechDeviceActivity.class, BOX);
            mScreen.pause();
        }
        mScreen.resume();
        NetStreamFoundDeviceFragment found = page(mScreen.get(), NetStreamFoundDeviceFragment.class);
        synchronized (mBox.box)
        {
            // The same leave-and-return is repeated from the found page, through the detect page.
            found.replaceFactoryDetechDeviceFrag();
            page(mScreen.get(), NetStreamDetechDeviceFragment.class);
            mScreen.pause();
        }
        mScreen.resume();
        page(mScreen.get(), NetStreamFoundDeviceFragment.class);
    }

    @Test
    public void withoutABoxTheWizardSaysSoAndOffersWifiAndLan() throws Exception
    {
        FragmentActivity wizard = start(NetStreamDetechDeviceActivity.class, NO_BOX);
        NetStreamDetechDeviceActivity.Fragment search = page(wizard, NetStreamDetechDeviceActivity.Fragment.class);
        // Once the search gives up, the Wi-Fi button shows, the progress view's description says
        // the device was not found, and LAN leads to the Ethernet setup page.
        StandInBox.run(() -> search.findViewById(R.id.bt_wifi).getVisibility() == View.VISIBLE);
        assertEquals(wizard.getString(R.string.Device_not_found), search.donut_progress.getContentDescription());
        assertEquals(View.VISIBLE, search.findViewById(R.id.bt_lan).getVisibility());
        search.findViewById(R.id.bt_lan).performClick();
        page(wizard, NetStreamNoDeviceEthSetupFragment.class);
    }

    /** the connection page restores the box, then reads its mode and goes on to its Wi-Fi setting */
    @Test
    public void theConnectionPageRestoresTheBoxAndFollowsItsMode() throws Exception
    {
        mBox = new StandInBox(BOX);
        mBox.box.joinAirWifi("HomeNet");
        FragmentActivity wizard = start(NetStreamDetechDeviceActivity.class, BOX);
        page(wizard, NetStreamAirWifiQualityFragment.class).replaceNetStreamWifiVersionConnDeviceFrag();
        NetStreamWifiVersionConnDeviceFragment connection = page(wizard, NetStreamWifiVersionConnDeviceFragment.class);
        // Restore asks for confirmation. After the positive button, the box's version ends in _B.
        // Searching again then shows next, which leads to the Wi-Fi setting page.
        connection.findViewById(R.id.restore_device).performClick();
        StandInBox.run(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInBox.run(() -> mBox.box.getAirVersion().endsWith("_B"));
        connection.findViewById(R.id.research_device).performClick();
        StandInBox.run(() -> connection.findViewById(R.id.bt_next).getVisibility() == View.VISIBLE);
        connection.findViewById(R.id.bt_next).performClick();
        page(wizard, NetStreamWifiSettingFragment.class);
    }

    /** the firmware update's page, once it has the newest firmware and asked for set-up mode */
    private NetstreamManualSwitchBmodeFragment startUpdate() throws Exception
    {
        // The update server property is set before the activity starts, and the server is built
        // from the base URL left once the PHP path is cut from FILEURL.
        System.setProperty(Config.PROPERTY_UPDATE_SERVER, UPDATE_SERVER);
        mUpdateServer = new UpdateServer(NetstreamAirStartUpdateFragment.FILEURL.replace("/thc/autoupdate.php", ""));
        return page(start(NetStreamAirUpdateActivity.class, BOX), NetstreamManualSwitchBmodeFragment.class);
    }

    @Test
    public void aBoxOutOfSetupModeIsUpdatedOnceItsButtonIsPressed() throws Exception
    {
        mBox = new StandInBox(BOX);
        mBox.box.joinAirWifi("HomeNet");
        NetstreamManualSwitchBmodeFragment manual = startUpdate();
        manual.findViewById(R.id.next).performClick();
        // The first next only shows the Setup Mode toast. Once the box's button is pressed, the
        // same click starts the update.
        StandInBox.run(() -> "The current device is not in Setup Mode".equals(ShadowToast.getTextOfLatestToast()));
        mBox.box.pressAirButton();
        manual.findViewById(R.id.next).performClick();
        NetstreamAirStartUpdateFragment update = page(mScreen.get(), NetstreamAirStartUpdateFragment.class);
        assertEquals(update.getString(R.string.firmware_update), ((TextView) mScreen.get().findViewById(R.id.top_bar_caption)).getText().toString());
        String done = update.getString(R.string.update_successfully);
        StandInBox.run(() -> done.equals(update.findViewById(R.id.update_donut_progress).getContentDescription()));
        List<String> firmwares = UpdateServer.firmwares();
        // A successful update leaves the box on the newest listed firmware with _B appended.
        assertEquals(firmwares.get(firmwares.size() - 1) + "_B", mBox.box.getAirVersion());
    }

    /** the update page, brought back after the system ended the app in the background (and with it the firmware list) */
    @Test
    public void theUpdatePageComesBackAfterTheAppWasEnded() throws Exception
    {
        mBox = new StandInBox(BOX);
        startUpdate().findViewById(R.id.next).performClick();
        NetstreamAirStartUpdateFragment update = page(mScreen.get(), NetstreamAirStartUpdateFragment.class);
        String done = update.getString(R.string.update_successfully);
        StandInBox.run(() -> done.equals(update.findViewById(R.id.update_donut_progress).getContentDescription()));
        // The static list is cleared before recreating, as happens when the system ends the app in
        // the background. The update page must still come back with its caption.
        NetStreamAirUpdateActivity.UpdateBean = null;
        mScreen.recreate();
        page(mScreen.get(), NetstreamAirStartUpdateFragment.class);
        assertEquals(mScreen.get().getString(R.string.firmware_update), ((TextView) mScreen.get().findViewById(R.id.top_bar_caption)).getText().toString());
    }

    /** the update page, left while it uploads: the upload ends on the box, the page left behind takes its outcome quietly */
    @Test
    public void leavingTheUpdatePageWhileItUploadsLetsTheUploadEnd() throws Exception
    {
        mBox = new StandInBox(BOX);
        startUpdate().findViewById(R.id.next).performClick();
        page(mScreen.get(), NetstreamAirStartUpdateFragment.class);
        mScreen.pause().stop().destroy();
        // Set to null so that tearDown does not destroy the screen a second time.
        mScreen = null;
        List<String> firmwares = UpdateServer.firmwares();
        // The test waits until the box holds the newest firmware and no thread is left in the
        // page's code. The final idle then runs whatever results were posted to the destroyed
        // page.
        StandInBox.run(() -> mBox.box.getAirVersion().equals(firmwares.get(firmwares.size() - 1) + "_B") && noThreadRuns(NetstreamAirStartUpdateFragment.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBoxWithTheNewestFirmwareIsNotUpdated() throws Exception
    {
        mBox = new StandInBox(BOX);
        List<String> firmwares = UpdateServer.firmwares();
        // The box already holds the newest listed firmware, so the update stops with the
        // latest_version dialog, and its positive button starts SettingsActivity.
        mBox.box.setAirFirmware(firmwares.get(firmwares.size() - 1));
        startUpdate().findViewById(R.id.next).performClick();
        String latest = mScreen.get().getString(R.string.latest_version);
        StandInBox.run(() -> (ShadowAlertDialog.getLatestAlertDialog() != null) && latest.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingsActivity.class.getName(), shadowOf(mScreen.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
