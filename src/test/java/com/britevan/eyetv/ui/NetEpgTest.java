/*
 * Tests the net EPG features against a NetEpgServer whose address is set in a system property
 * before each test and cleared after it. The features covered are assigning a listing provider to
 * a channel by zip code, filtering and picking a lineup, downloading its programmes into the local
 * database and showing them in the guide, the provider dialog, and account activation.
 * assignFirstChannel chains the first steps. A long press on the hub's first channel starts the
 * assign screen, open builds that screen from the started intent after checking its class, and the
 * helper then waits for the first provider row. Tests that also need a box create their own
 * StandInBox and stop it in finally.
 */
package com.britevan.eyetv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.StandInBox;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.utils.GuideUiUtils;
import com.evmero.netepg.db.DBWrapper;
import com.evmero.sharedprefrence.NetEpgSharedPreference;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.SimpleTextItem;
import com.britevan.eyetv.ui.controls.flat.FlatItemInfo;
import com.evmero.netepg.domain.E3BritevanServicesAuthorization;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.NetEpgServer;

@RunWith(RobolectricTestRunner.class)
public class NetEpgTest
{
    private static final String SERVICE = "http://127.0.0.1:18091";

    private NetEpgServer mService;

    @Before
    public void setUp() throws Exception
    {
        // The property is set before the server and any screen start, so code that reads
        // Config.PROPERTY_NETEPG_SERVER finds this service.
        System.setProperty(Config.PROPERTY_NETEPG_SERVER, SERVICE);
        mService = new NetEpgServer(SERVICE);
        // The account status lives in a shared singleton, so it is reset to 0 before each test
        // rather than carrying over from an earlier one.
        E3BritevanServicesAuthorization.getInstanceE3BritevanServicesAuthorization().accountStatu = 0;
    }

    @After
    public void tearDown()
    {
        mService.stop();
        // The property is cleared after the server stops, so tests that run later do not see it.
        System.clearProperty(Config.PROPERTY_NETEPG_SERVER);
    }

    /** the screen that the started intent names, once its rows show */
    private static <T extends android.app.Activity> T open(Class<T> screen, Intent started)
    {
        // The class check fails the test before any build if the intent names another screen;
        // setup then creates, starts and resumes the activity.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** the assign screen of the hub's first channel, once the providers of the zip arrived */
    private static NetEpgGuideSettingActivity assignFirstChannel(EyeTVMain hub) throws Exception
    {
        ListView channels = (ListView) hub.findViewById(R.id.channel_list);
        // The long-click listener is invoked directly, with a null view, position 0 and id 0.
        channels.getOnItemLongClickListener().onItemLongClick(channels, null, 0, 0);
        final NetEpgGuideSettingActivity assign = open(NetEpgGuideSettingActivity.class, shadowOf(hub).getNextStartedActivity());
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // The provider list is read as a plain ViewGroup, and the wait ends when its first
                // row's extra text names the expected provider and its number.
                return ((TextView) ((ViewGroup) assign.findViewById(R.id.netepg_assign_epgguide_list)).getChildAt(0).findViewById(R.id.extra)).getText().toString().equals("Metro Cable (101)");
            }
        });
        return assign;
    }

    @Test
    public void aLinkedChannelShowsTheLineupsProgrammesInTheGuide() throws Exception
    {
        StandInBox box = new StandInBox("127.0.0.102");
        try
        {
            EyeTVMain hub = StandInBox.startHub();
            NetEpgGuideSettingActivity assign = assignFirstChannel(hub);

            // OK lists the provider's lineups; the search box filters them
            assign.findViewById(R.id.bt_netepg_assign_epgguide_settings_ok).performClick();
            NetEpgGetEpgSourceSettingActivity lineups = open(NetEpgGetEpgSourceSettingActivity.class, shadowOf(assign).getNextStartedActivity());
            final ListView list = (ListView) lineups.findViewById(R.id.stdlist);
            StandInBox.run(new Callable<Boolean>()
            {
                @Override
                public Boolean call()
                {
                    // The adapter is checked for null first, and the wait lasts until both lineups
                    // are listed.
                    return (list.getAdapter() != null) && (list.getAdapter().getCount() == 2);
                }
            });
            ((SearchView) lineups.findViewById(R.id.search_view)).setQuery("Sports", false);
            // setQuery with submit false only filters the list; idling the main looper lets the
            // filter's result reach the list, leaving one of the two rows.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, list.getAdapter().getCount());

            // picking it links the channel and downloads its week
            shadowOf(list).performItemClick(0);
            // The dialog's positive button confirms the link, and the download then runs while the
            // test polls the EPG database.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            final Channel channel = Globals.getChannelList().getChannel(0);
            StandInBox.run(new Callable<Boolean>()
            {
                @Override
                public Boolean call() throws Exception
                {
                    long now = System.currentTimeMillis();
                    // Finding a programme between now and one millisecond later for the channel's
                    // unique id shows that the downloaded week covers the present moment.
                    return !DBWrapper.getEpgDBWrapperInstance(RuntimeEnvironment.getApplication()).getEpgProgramList(channel.getChannelUniqueId(), 0, 0, now, now + 1).isEmpty();
                }
            });

            hub.selectFragment(EyeTVMain.CATEGORY_GUIDE);
            final GuideActivity.Fragment guide = (GuideActivity.Fragment) hub.getSupportFragmentManager().findFragmentById(R.id.fragment);
            StandInBox.run(new Callable<Boolean>()
            {
                @Override
                public Boolean call()
                {
                    return (guide.mUpdateThread == null) && (guide.mEpgContent.getVisibility() == View.VISIBLE);
                }
            });
            String first = null;
            for (int i = 0; i < guide.mEpgContent.getChildCount(); ++i)
            {
                View event = guide.mEpgContent.getChildAt(i);
                // Only the first TextView on row 0 is kept; the first == null test stops later
                // events from replacing it.
                if ((event instanceof TextView) && (((FrameLayout.LayoutParams) event.getLayoutParams()).topMargin == GuideUiUtils.getEpgViewTopPosition(0)) && (first == null))
                    first = ((TextView) event).getText().toString();
            }
            // Either title is accepted, and the text found is passed as the message that a failure
            // shows.
            assertTrue(first, first.endsWith("Game Night") || first.endsWith("Sports Center"));
        }
        finally
        {
            box.stop();
        }
    }

    /** the lineups' search list: removing items while it is filtered leaves the filtered rows drawable */
    @Test
    public void aFilteredListDrawsItsRowsAfterARemoval() throws Exception
    {
        ListItem sports = new SimpleTextItem(0, "Sports");
        ListItem news = new SimpleTextItem(1, "News");
        final ListAdapter adapter = new ListAdapter(RuntimeEnvironment.getApplication(), new ListItem[] { sports, news, new SimpleTextItem(2, "More Sports") }, 1);
        // Filtering runs asynchronously, so the wait lasts until the two items containing
        // "sports", matched regardless of case, remain.
        adapter.getFilter().filter("sports");
        StandInBox.run(() -> adapter.getCount() == 2);

        // "News" is not among the filtered rows; after it and "Sports" are removed, the row at
        // position 1 must still render as "More Sports".
        adapter.remove(news);
        adapter.remove(sports);
        assertEquals("More Sports", ((TextView) adapter.getView(1, null, new FrameLayout(RuntimeEnvironment.getApplication()))).getText().toString());
    }

    @Test
    public void anInvalidZipIsRefused() throws Exception
    {
        StandInBox box = new StandInBox("127.0.0.103");
        try
        {
            NetEpgGuideSettingActivity assign = assignFirstChannel(StandInBox.startHub());
            ((ViewGroup) assign.findViewById(R.id.netepg_assign_epgguide_setting_list)).getChildAt(0).performClick();
            AlertDialog zip = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(zip).getView()).setText("12");
            zip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(assign.getString(R.string.netepg_enterCorrectZipCode), ShadowToast.getTextOfLatestToast());
            assertEquals("55555", NetEpgSharedPreference.getNetEpgSharedPrefrence(assign).getEpgZip());
        }
        finally
        {
            box.stop();
        }
    }

    @Test
    public void theProviderDialogFetchesTheProvidersOfTheZip() throws Exception
    {
        EyeTVMain hub = Robolectric.buildActivity(EyeTVMain.class).setup().get();
        final NetEpgGetEpgSourceSettingDialog dialog = NetEpgGetEpgSourceSettingDialog.getInstance(new android.os.Handler(), 0, "Das Erste", 1, 1);
        dialog.show(hub.getSupportFragmentManager(), "providers");
        // The dialog's providerList field is read through reflection, and the wait ends once it is
        // no longer null.
        final java.lang.reflect.Field providers = NetEpgGetEpgSourceSettingDialog.class.getDeclaredField("providerList");
        providers.setAccessible(true);
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                return providers.get(dialog) != null;
            }
        });
        assertTrue(dialog.getDialog().isShowing());
        // The providers are compared through the list's toString, which also fixes their order.
        assertEquals("[Metro Cable (101), Valley Antenna (102)]", providers.get(dialog).toString());

        // one dismissed before its providers arrive
        NetEpgGetEpgSourceSettingDialog dismissed = NetEpgGetEpgSourceSettingDialog.getInstance(new android.os.Handler(), 0, "Das Erste", 1, 1);
        dismissed.show(hub.getSupportFragmentManager(), "dismissed");
        // The dialog is dismissed as soon as it is shown. The loop then waits up to 500 × 10 ms
        // for the provider-update message to be queued on its handler, and idling handles that
        // message after the dismissal. The dialog must still not be added back.
        dismissed.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; (i < 500) && !dismissed.handler.hasMessages(NetEpgGetEpgSourceSettingDialog.smsupdateProviderListHander); ++i)
            Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dismissed.isAdded());
    }

    @Test
    public void theHubsNetEpgPageActivatesTheAccount() throws Exception
    {
        EyeTVMain hub = Robolectric.buildActivity(EyeTVMain.class).setup().get();
        // Choosing the net EPG category and idling lets the page begin its account check.
        hub.selectFragment(EyeTVMain.CATEGORY_NETEPG);
        shadowOf(Looper.getMainLooper()).idle();
        final ListView rows = (ListView) hub.findViewById(R.id.stdlist);
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // The wait ends when the singleton's status turns ACCOUNT_ACTIVE; the idle that
                // follows applies the row update posted to the main thread.
                return E3BritevanServicesAuthorization.getInstanceE3BritevanServicesAuthorization().accountStatu == E3BritevanServicesAuthorization.ACCOUNT_ACTIVE;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The extra text of row 1 must read the active-account string.
        assertEquals(hub.getString(R.string.netepg_account_active), ((FlatItemInfo) rows.getAdapter().getItem(1)).getExtra());
    }
}
