/*
 * Runs Robolectric tests of SortChannelsActivity as it edits the first stored channel list. setUp
 * stores four channels named A to D and loads them into Globals; open starts the activity on list
 * index 0. touch and check drive the drag-sort list and the row checkboxes. One test drags a row,
 * deletes a row and destroys the activity, then reads both the stored property and a freshly
 * started hub. The other test, on a tablet-sized screen, moves a checked row with the up and down
 * buttons.
 */
package com.britevan.eyetv.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.swig.tCESystemType;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.settings.SettingsProperties;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SortChannelsTest
{
    /** a scanned list of four channels, A to D, as the hub shows it */
    @Before
    public void setUp()
    {
        ChannelList list = new ChannelList("DVB-T");
        for (int i = 0; i < 4; ++i)
            list.addChannel(new Channel(String.valueOf((char) ('A' + i)), "P", 100 + i, 1, 506000, 0, tCESystemType.kCESystemType_DVBT, false, 0));
        Settings.Channels.ChannelList[0].setValue(list);
        Settings.Channels.ChannelList[1].setValue(null);
        // Loads the stored list into Globals, which the assertions read back with
        // getChannelList(0).
        Globals.loadChannelListFromSettings();
    }

    private static ActivityController<SortChannelsActivity> open()
    {
        // The channel_list_index extra selects the first of the two list slots.
        Intent intent = new Intent().putExtra("channel_list_index", 0);
        return Robolectric.buildActivity(SortChannelsActivity.class, intent).setup();
    }

    private static List<String> names(ChannelList list)
    {
        List<String> names = new ArrayList<String>();
        for (Channel channel : list.getChannels())
            names.add(channel.getName());
        return names;
    }

    /**
     * Sends one MotionEvent to the list at the row's vertical centre. For a row with top 100 and
     * height 60, y is 130. x falls 2 pixels inside the drag handle's left edge when onHandle is
     * true, and 2 pixels from the left edge otherwise. The down and up events are sent with no
     * move events between them.
     */
    private static void touch(View list, int action, View row, boolean onHandle)
    {
        View handle = row.findViewWithTag(DragSortListView.DRAG_HANDLE_TAG);
        float x = onHandle ? handle.getLeft() + 2 : 2;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void check(ListView list, int position)
    {
        ((CheckBox) list.getChildAt(position).findViewById(R.id.checkbox)).setChecked(true);
    }

    @Test
    public void aDraggedAndADeletedChannelStayAfterARestart()
    {
        ActivityController<SortChannelsActivity> controller = open();
        SortChannelsActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.stdlistSorted);

        // the third channel dragged by its handle onto the first place
        touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(2), true);
        touch(list, MotionEvent.ACTION_UP, list.getChildAt(0), true);
        shadowOf(Looper.getMainLooper()).idle();
        // Dropping the third row C on the first place gives C, A, B, D. The first channel's index
        // then reads 0, which shows the indices were renumbered to the new order.
        assertEquals("[C, A, B, D]", names(Globals.getChannelList(0)).toString());
        assertEquals(0, Globals.getChannelList(0).getChannel(0).getChannelIndex());

        // checking a row shows Delete; confirming deletes it
        View delete = activity.findViewById(R.id.discard);
        // Delete stays hidden until a row is checked.
        assertEquals(View.INVISIBLE, delete.getVisibility());
        check(list, 2);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The checked third row, B after the drag, is removed once the confirm dialog's positive
        // button is clicked.
        assertEquals(3, list.getAdapter().getCount());

        // leaving the screen saves; the stored list is what the next start loads
        controller.pause().stop().destroy();
        assertEquals("[C, A, D]", names(new SettingsProperties.PropertyChannelList("ChannelList0").getValue()).toString());
        EyeTVMain hub = Robolectric.buildActivity(EyeTVMain.class).setup().get();
        hub.selectFragment(EyeTVMain.CATEGORY_CHANNELS);
        ListView hubList = (ListView) hub.findViewById(R.id.channel_list);
        assertEquals(3, hubList.getAdapter().getCount());
        // The hub shows each channel as number, name and provider in brackets; the numbers follow
        // the new order, so D is third.
        assertEquals("1 C (P)", hubList.getAdapter().getItem(0));
        assertEquals("3 D (P)", hubList.getAdapter().getItem(2));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void onATabletTheCheckedChannelMovesUpAndDown()
    {
        SortChannelsActivity activity = open().get();
        ListView list = (ListView) activity.findViewById(R.id.stdlistSorted);
        View up = activity.findViewById(R.id.sort_up);

        check(list, 1);
        assertEquals(View.VISIBLE, up.getVisibility());
        // Moving the checked B up gives B, A, C, D. Two moves down then give A, B, C, D and then
        // A, C, B, D.
        up.performClick();
        assertEquals("[B, A, C, D]", names(Globals.getChannelList(0)).toString());
        activity.findViewById(R.id.sort_down).performClick();
        activity.findViewById(R.id.sort_down).performClick();
        assertEquals("[A, C, B, D]", names(Globals.getChannelList(0)).toString());

        check(list, 3);
        // Once the fourth row is checked as well, up is hidden.
        assertEquals(View.INVISIBLE, up.getVisibility());
    }
}
