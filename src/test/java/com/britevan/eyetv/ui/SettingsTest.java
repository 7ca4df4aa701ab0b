package com.britevan.eyetv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.StandInBox;
import com.britevan.eyetv.devices.EyeTVDeviceSATIP;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.swig.tCESystemType;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.settings.SettingsProperties;
import com.evmero.netstreamair.fragment.NetStreamAirUpdateActivity;
import com.evmero.netstreamair.fragment.NetStreamDetechDeviceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import standin.TunerBox;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
    private static final String BOX = "127.0.0.92";
    private static final String SECOND_BOX = "127.0.0.93";

    private StandInBox mBox;
    private TunerBox mSecondBox;
    private EyeTVMain mHub;

    /** a Netstream 4Sat with a scanned list of one channel, and a second box; the hub on settings */
    @Before
    public void setUp() throws Exception
    {
        mBox = new StandInBox(Config.TUNER_NETSTREAM_4SAT, BOX);
        mSecondBox = new TunerBox(Config.TUNER_NETSTREAM, SECOND_BOX);
        System.setProperty(Config.PROPERTY_TUNERS, Config.TUNER_NETSTREAM_4SAT + "@" + BOX + "," + Config.TUNER_NETSTREAM + "@" + SECOND_BOX);
        ChannelList list = new ChannelList("DVB-S");
        list.addChannel(new Channel("Astra One HD", "SES", 10301, 1019, 11836000, 192, tCESystemType.kCESystemType_DVBS, false, 101));
        Settings.Channels.ChannelList[0].setValue(list);
        Settings.Channels.ChannelList[1].setValue(null);
        mHub = StandInBox.startHub();
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return Globals.getDiscoveredDevicesCount() == 2;
            }
        });
        mHub.selectFragment(EyeTVMain.CATEGORY_SETTINGS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown()
    {
        mSecondBox.stop();
        mBox.stop();
        Settings.Channels.ChannelList[0].setValue(null);
    }

    /** the row of the screen whose title is that text */
    public static View row(android.app.Activity activity, String title)
    {
        View found = find(activity.getWindow().getDecorView(), title);
        assertNotNull(title, found);
        return found;
    }

    private static View find(View view, String title)
    {
        if (view instanceof ViewGroup)
        {
            TextView caption = (TextView) view.findViewById(R.id.title);
            if ((view.getId() != R.id.title) && (caption != null) && (caption.getParent().getParent() == view) && title.equals(caption.getText().toString()))
                return view;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i)
            {
                View inner = find(((ViewGroup) view).getChildAt(i), title);
                if (inner != null)
                    return inner;
            }
        }
        return null;
    }

    private static String extra(View row)
    {
        return ((TextView) row.findViewById(R.id.extra)).getText().toString();
    }

    private String tap(String title)
    {
        row(mHub, title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(mHub).getNextStartedActivity();
        return (started != null) ? started.getComponent().getClassName() : null;
    }

    @Test
    public void theAppRowsStoreTheirValues()
    {
        String row = mHub.getString(R.string.settings_play_in_background);
        assertEquals("Off", extra(row(mHub, row)));
        tap(row);
        assertEquals("On", extra(row(mHub, row)));
        assertTrue(new SettingsProperties.PropertyBool("PlayAudioInBackground", false).getValue());

        tap(mHub.getString(R.string.video_quality));
        AlertDialog quality = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(quality).clickOnItem(SettingsActivity.SD);
        assertEquals("sd_h264_576p", new SettingsProperties.PropertyString("TranscodingProfile", "").getValue());

        tap(mHub.getString(R.string.settings_timeshiftbuffer));
        AlertDialog timeshift = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(timeshift).clickOnItem(0);
        timeshift.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mHub.getString(R.string.timeshift_off), extra(row(mHub, mHub.getString(R.string.settings_timeshiftbuffer))));
        assertFalse(Config.isTimeshiftEnabled());

        tap(mHub.getString(R.string.frag_settings_auto_connect));
        AlertDialog wifi = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.CheckBox) shadowOf(wifi).getView()).setChecked(true);
        wifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Settings.Global.WifiAutoConnectEnabled.getValue());
    }

    @Test
    public void theRowsOpenTheirScreens()
    {
        assertEquals(Netstream4SatDeviceSettingsActivity.class.getName(), tap(String.format(mHub.getString(R.string.settings_devices_settings), Globals.getCurrentDevice().getDeviceName())));
        assertEquals(SelectDeviceActivity.class.getName(), tap(mHub.getString(R.string.settings_select_device)));
        assertEquals(AutoscanDVBSConfigActivity.class.getName(), tap(mHub.getString(R.string.settings_scan_channels)));
        assertEquals(SortChannelsActivity.class.getName(), tap(mHub.getString(R.string.settings_edit_channel_list)));
        assertEquals(NetStreamDetechDeviceActivity.class.getName(), tap(mHub.getString(R.string.netstream_air_wifi_setup)));
        assertEquals(NetStreamAirUpdateActivity.class.getName(), tap(mHub.getString(R.string.firmware_update)));
        assertEquals(ParentalControlActivity.class.getName(), tap(mHub.getString(R.string.par_cntrl_restrictions)));
        assertEquals(AppInfoActivity.class.getName(), tap(mHub.getString(R.string.settings_about_app)));

        // the action bar's menu offers the advanced settings
        View menu = ((ViewGroup) mHub.findViewById(R.id.top_bar_actions)).getChildAt(0);
        menu.performClick();
        shadowOf(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0));
        assertEquals(SettingsAdvancedActivity.class.getName(), shadowOf(mHub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void selectDeviceMakesThePickedDeviceCurrent() throws Exception
    {
        SelectDeviceActivity select = Robolectric.buildActivity(SelectDeviceActivity.class).setup().get();
        android.widget.ListView devices = (android.widget.ListView) select.findViewById(R.id.stdlist);
        int other = (Globals.getDiscoveredDevice(0) == Globals.getCurrentDevice()) ? 1 : 0;
        shadowOf(devices).performItemClick(other);
        assertTrue(Globals.getCurrentDevice() == Globals.getDiscoveredDevice(other));
        assertTrue(select.isFinishing());

        // the picked box's info: its name and address
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        assertEquals(SECOND_BOX, extra(row(info, info.getString(R.string.device_info_address))));
    }

    @Test
    public void parentalControlAndAboutShowTheirValues()
    {
        ParentalControlActivity parental = Robolectric.buildActivity(ParentalControlActivity.class).setup().get();
        assertEquals("Off", extra(row(parental, parental.getString(R.string.par_cntrl_description))));
        shadowOf((android.widget.ListView) parental.findViewById(R.id.stdlist)).performItemClick(0);
        assertTrue(Settings.Global.ParentalControlEnabled.getValue());

        AppInfoActivity about = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        assertEquals("1.0", extra(row(about, about.getString(R.string.app_info_version))));
    }

    @Test
    public void theNetstream4SatSettingsRenameTheDevice()
    {
        Netstream4SatDeviceSettingsActivity screen = Robolectric.buildActivity(Netstream4SatDeviceSettingsActivity.class).setup().get();
        android.widget.ListView rows = (android.widget.ListView) screen.findViewById(R.id.stdlist);
        shadowOf(rows).performItemClick(0);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(popup).getView()).setText("Roof");
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Roof", ((EyeTVDeviceSATIP) Globals.getCurrentDevice()).getNetstream4SatSettings().mDeviceName);
    }
}
