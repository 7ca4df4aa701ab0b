/*
 * Tests the EPG guide: opening it from the hub, where events and the now marker are placed in its
 * grid, paging by day, collecting every channel's EPG, the details screen, and a grid with no
 * channels. openGuide and waitForGrid treat the grid as filled once the fragment has no update
 * thread, no update dialog, and visible content. The events and left helpers then read the grid
 * back from its child views. They tell a channel row by its top margin and an event's time by its
 * left margin. Expected positions come from GuideUiUtils and are measured against the aligned day
 * start, so the tests hold at any hour they run.
 */
package com.britevan.eyetv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.StandInBox;
import com.britevan.eyetv.devices.EyeTVDevicePlayRecording;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.ui.controls.EpgHorizontalScrollView;
import com.britevan.eyetv.utils.EPGUtils;
import com.britevan.eyetv.utils.GuideUiUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GuideTest
{
    private static final String BOX = "127.0.0.62";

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

    /** the hub's guide, once its grid is filled */
    private GuideActivity.Fragment openGuide() throws Exception
    {
        // startHub returns the hub with the box as the current device, and the guide is then shown
        // by choosing its category.
        EyeTVMain hub = StandInBox.startHub();
        hub.selectFragment(EyeTVMain.CATEGORY_GUIDE);
        GuideActivity.Fragment guide = (GuideActivity.Fragment) hub.getSupportFragmentManager().findFragmentById(R.id.fragment);
        waitForGrid(guide);
        return guide;
    }

    private static void waitForGrid(final GuideActivity.Fragment guide) throws Exception
    {
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // All three conditions are required, so the wait cannot end while an update thread
                // or its dialog is still present, even if the content is already visible.
                return (guide.mUpdateThread == null) && (guide.mUpdateDialog == null) && (guide.mEpgContent.getVisibility() == View.VISIBLE);
            }
        });
    }

    private static List<EpgHorizontalScrollView.EpgViewItem> events(GuideActivity.Fragment guide, int row)
    {
        List<EpgHorizontalScrollView.EpgViewItem> events = new ArrayList<EpgHorizontalScrollView.EpgViewItem>();
        // All events share one parent, mEpgContent, so a row is picked only by comparing each
        // child's top margin with getEpgViewTopPosition(row). Children that are not EpgViewItem
        // are skipped, and the result keeps the order of the children.
        for (int i = 0; i < guide.mEpgContent.getChildCount(); ++i)
        {
            View child = guide.mEpgContent.getChildAt(i);
            if ((child instanceof EpgHorizontalScrollView.EpgViewItem) && (((FrameLayout.LayoutParams) child.getLayoutParams()).topMargin == GuideUiUtils.getEpgViewTopPosition(row)))
                events.add((EpgHorizontalScrollView.EpgViewItem) child);
        }
        return events;
    }

    private static int left(View view)
    {
        // An event's horizontal place is its FrameLayout leftMargin; the cast throws for a view
        // with other layout params.
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).leftMargin;
    }

    @Test
    public void theGuideShowsTheDayByTimeAndAnEventsDetails() throws Exception
    {
        GuideActivity.Fragment guide = openGuide();
        // now is read once, so the running event and the expected marker position both refer to
        // the same second.
        long now = EPGUtils.getCurrentTimeSec();

        LinearLayout channels = (LinearLayout) guide.findViewById(R.id.epg_channels);
        assertEquals(5, channels.getChildCount());
        // A channel label is its number and name joined by a newline.
        assertEquals("1\nDas Erste", ((TextView) channels.getChildAt(0)).getText().toString());

        // the event that runs now on the first channel sits at its start time
        Channel first = Globals.getChannelList(0).getChannel(0);
        // The query from now to now + 1 returns the event running at this second; get(0) throws if
        // the channel has none.
        EPGEntry running = Globals.getEpgForChannel(first, true, now, now + 1).get(0);
        EpgHorizontalScrollView.EpgViewItem item = null;
        for (EpgHorizontalScrollView.EpgViewItem event : events(guide, 0))
        {
            // An event's text begins with its start time, a space and its title; if several events
            // on row 0 match, the last one wins.
            if (event.getText().toString().startsWith(EPGUtils.getTime(running.getStartTimeUTC()) + " " + running.getTitle()))
                item = event;
        }
        assertNotNull(item);
        // Math.max clamps an event that began before the aligned day start to that start. An event
        // that started an hour early therefore gets the same left as one starting exactly at the
        // aligned start. Only EPG_EVENT_MARGIN_PIXELS is added on top, and one pixel is allowed
        // for rounding.
        int expected = GuideUiUtils.getPixelsFromTime((long) Math.max(running.getStartTimeUTC(), GuideUiUtils.getAlignedEpgStartTime(now)), 0) + GuideUiUtils.EPG_EVENT_MARGIN_PIXELS;
        assertEquals(expected, left(item), 1);

        // the "now" marker
        View marker = guide.findViewById(R.id.epg_timeline_marker);
        assertEquals(View.VISIBLE, marker.getVisibility());
        // The marker's margin adds CHANNEL_LIST_WIDTH to now's pixel offset, and the tolerance of
        // 4 pixels covers the time that passes after now was read.
        assertEquals(GuideUiUtils.getPixelsFromTime(now, 0) + GuideUiUtils.CHANNEL_LIST_WIDTH, ((FrameLayout.LayoutParams) marker.getLayoutParams()).leftMargin, 4);

        // tapping the event shows it in the panel; close hides it again
        item.performClick();
        // The details panel is found through the activity, not through the fragment's own views.
        View details = guide.getActivity().findViewById(R.id.epg_details);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals(running.getTitle(), ((TextView) guide.getActivity().findViewById(R.id.epg_details_title)).getText().toString());
        assertEquals(running.getLongDescription(), ((TextView) guide.getActivity().findViewById(R.id.epg_details_extended)).getText().toString());
        guide.getActivity().findViewById(R.id.epg_details_button_close).performClick();
        assertEquals(View.GONE, details.getVisibility());
        // Closing the panel must also leave the tapped event unchecked.
        assertFalse(item.isChecked());
    }

    @Test
    public void theTitleBarMovesADay() throws Exception
    {
        GuideActivity.Fragment guide = openGuide();
        // Tomorrow is today's aligned start plus 86,400 seconds; the expected title multiplies it
        // by 1000 because Date takes milliseconds.
        long tomorrow = GuideUiUtils.getAlignedEpgStartTime(EPGUtils.getCurrentTimeSec()) + 24 * 3600;

        guide.findViewById(R.id.guide_title_next).performClick();
        waitForGrid(guide);

        assertEquals(DateFormat.getDateInstance(DateFormat.FULL).format(new Date(tomorrow * 1000)), ((TextView) guide.findViewById(R.id.guide_title_date)).getText().toString());
        // On a day other than today the marker is hidden; after paging back it must be visible
        // again.
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.epg_timeline_marker).getVisibility());
        // the day starts at 05:00 with an event of the first channel
        List<EpgHorizontalScrollView.EpgViewItem> events = events(guide, 0);
        assertFalse(events.isEmpty());
        // No pixel offset from GuideUiUtils.getPixelsFromTime is added and no tolerance is given,
        // so the first event of the next day must sit exactly at the margin.
        assertEquals(GuideUiUtils.EPG_EVENT_MARGIN_PIXELS, left(events.get(0)));

        guide.findViewById(R.id.guide_title_previous).performClick();
        waitForGrid(guide);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.epg_timeline_marker).getVisibility());
    }

    @Test
    public void theEpgOfEveryChannelIsCollected() throws Exception
    {
        EyeTVMain hub = StandInBox.startHub();
        final ChannelList channels = Globals.getChannelList(0);
        // Every channel is marked out of date before the guide opens, so opening it has to fetch
        // the EPG of each one.
        for (int i = 0; i < channels.getCount(); ++i)
            channels.getChannel(i).setEpgUptodate(false);

        hub.selectFragment(EyeTVMain.CATEGORY_GUIDE);
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // The wait ends on the last channel, and the first is checked afterwards, so both
                // ends of the list must have been collected.
                return channels.getChannel(channels.getCount() - 1).isEpgUptodate();
            }
        });
        assertTrue(channels.getChannel(0).isEpgUptodate());
    }

    /** a file stream's events: each channel's query reaches 20 years back, the grid keeps the day's start */
    @Test
    public void aFileStreamsEventsSitAtTheirTimes() throws Exception
    {
        EyeTVMain hub = StandInBox.startHub();
        final ChannelList channels = Globals.getChannelList(0);
        final List<Long> starts = new ArrayList<Long>();
        // The current device becomes a recording player that reports initialization state 3 and
        // the hub's own channels as its remote list. It records the start second of every EPG
        // query. It answers each query with one "News" event running from 23 to 22 hours before
        // the query's end.
        Globals.setCurrentDevice(new EyeTVDevicePlayRecording()
        {
            @Override
            public int getInitializationState()
            {
                return 3;
            }

            @Override
            public boolean hasRemoteChannelList()
            {
                return true;
            }

            @Override
            public Vector<Channel> getRemoteChannels()
            {
                return new Vector<Channel>(channels.getChannels());
            }

            @Override
            public Vector<EPGEntry> getEpg(Channel channel, long startSec, long endSec)
            {
                starts.add(startSec);
                return new Vector<EPGEntry>(Collections.singletonList(new EPGEntry(endSec - 23 * 3600, endSec - 22 * 3600, "News", "", "", 0)));
            }
        });
        for (Channel channel : channels.getChannels())
            channel.setEpgUptodate(true);

        hub.selectFragment(EyeTVMain.CATEGORY_GUIDE);
        GuideActivity.Fragment guide = (GuideActivity.Fragment) hub.getSupportFragmentManager().findFragmentById(R.id.fragment);
        waitForGrid(guide);

        long day = GuideUiUtils.getAlignedEpgStartTime(EPGUtils.getCurrentTimeSec());
        // Expects one query per channel, each starting twenty 365-day years before the aligned
        // day: day − 630,720,000 seconds.
        assertEquals(Collections.nCopies(channels.getCount(), day - 3600L * 24 * 365 * 20), starts);
        for (int row = 0; row < channels.getCount(); ++row)
            assertEquals(GuideUiUtils.getPixelsFromTime(day + 3600, 0) + GuideUiUtils.EPG_EVENT_MARGIN_PIXELS, left(events(guide, row).get(0)), 1);
    }

    @Test
    public void theDetailsShowTheProgrammeOfTheirArguments() throws Exception
    {
        StandInBox.startHub();
        Globals.setCurrentEpgEntry(null, Globals.getChannelList(0).getChannel(0));
        GuideDetailsActivity activity = Robolectric.buildActivity(GuideDetailsActivity.class).setup().get();
        GuideDetailsActivity.Fragment details = new GuideDetailsActivity.Fragment();
        Bundle arguments = new Bundle();
        arguments.putString(GuideDetailsActivity.Fragment.TITLE, "News");
        arguments.putString(GuideDetailsActivity.Fragment.DESCRIPTION, "The day's news.");
        // Start and duration are passed as doubles in seconds. The 1,800-second duration must read
        // "30:00", and the date line must begin with the FULL date of 1,500,000,000 seconds, given
        // to Date as milliseconds.
        arguments.putDouble(GuideDetailsActivity.Fragment.STARTTIMEUTC, 1500000000);
        arguments.putDouble(GuideDetailsActivity.Fragment.DURATION, 1800);
        details.setArguments(arguments);
        // commitNow attaches the fragment at once, so its views exist when the asserts run.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, details).commitNow();

        assertEquals("News", ((TextView) details.findViewById(R.id.title_flat)).getText().toString());
        assertEquals("The day's news.", ((TextView) details.findViewById(R.id.description)).getText().toString());
        assertEquals("30:00", ((TextView) details.findViewById(R.id.date_duration)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.date_flat)).getText().toString().startsWith(DateFormat.getDateInstance(DateFormat.FULL).format(new Date(1500000000000L))));
    }

    @Test
    public void withNoChannelsTheGuideShowsAnEmptyGrid() throws Exception
    {
        // Opened without startHub; the grid must still finish its update and show no channel
        // labels at all.
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        GuideActivity.Fragment guide = (GuideActivity.Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);

        waitForGrid(guide);
        assertEquals(0, ((LinearLayout) guide.findViewById(R.id.epg_channels)).getChildCount());
    }
}
