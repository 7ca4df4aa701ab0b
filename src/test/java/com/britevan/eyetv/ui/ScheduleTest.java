/*
 * Tests scheduled recording against a StandInBox, through the add form, the current-schedule page
 * and the weekly schedules page. Form fields sit in rows 0 to 4 of the schedule list: repeat,
 * channel, date, start time and duration. done() submits the form, and results are read from the
 * latest alert dialog, the latest toast, or the schedules the box holds, where each schedule is an
 * array of strings. tearDown disposes ScheduleHelper, stops the box and restores the default time
 * zone, which the last test changes.
 */
package com.britevan.eyetv.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.TimePickerWithSecDialog;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.utils.schedule.ScheduleBean;
import com.britevan.eyetv.utils.schedule.ScheduleHelper;
import com.britevan.eyetv.utils.schedule.ScheduleRecordingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import com.britevan.eyetv.StandInBox;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest
{
    private static final String BOX = "127.0.0.52";

    private StandInBox mBox;

    @Before
    public void setUp() throws Exception
    {
        mBox = new StandInBox(BOX);
        StandInBox.startHub();
    }

    @After
    public void tearDown()
    {
        ScheduleHelper.disposable();
        mBox.stop();
        // the machine's own zone again
        TimeZone.setDefault(null);
    }

    private static String dialogMessage()
    {
        // Reads the message of the most recent alert dialog, which is where the form reports a
        // failed check.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void done(ScheduleRecordingAddActivity.Fragment form)
    {
        // Sends the DONE action as if the top bar had been pressed, with no view.
        form.onActionButtonClicked(FlatUiUtils.ActionButton.DONE, null);
    }

    private static void pickItem(ScheduleRecordingAddActivity.Fragment form, int row, int item)
    {
        ListView list = (ListView) form.findViewById(R.id.schedule_listview);
        // populateItems is needed before getChildAt returns rows; clicking a row opens its chooser
        // dialog, and clickOnItem picks an entry there.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(row), row, row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void theFormChecksEachFieldThenTheBoxTakesOneScheduleAndRefusesItsTwin() throws Exception
    {
        ScheduleRecordingAddActivity screen = Robolectric.buildActivity(ScheduleRecordingAddActivity.class).setup().get();
        ScheduleRecordingAddActivity.Fragment form = (ScheduleRecordingAddActivity.Fragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment);

        // Each empty submit names the first missing field, so the messages show the checks run in
        // order: repeat, channel, date, start time, duration, then minimum length.
        done(form);
        assertEquals("Please select the repeat.", dialogMessage());
        pickItem(form, 0, 0);
        done(form);
        assertEquals("Please select a channel.", dialogMessage());
        pickItem(form, 1, 1);
        done(form);
        assertEquals("Please select the date.", dialogMessage());

        // A start one minute from now keeps the schedule in the future.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MINUTE, 1);
        ListView list = (ListView) form.findViewById(R.id.schedule_listview);
        list.performItemClick(list.getChildAt(2), 2, 2);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        done(form);
        assertEquals("Please select the start time.", dialogMessage());

        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(3), 3, 3);
        TimePickerWithSecDialog time = (TimePickerWithSecDialog) ShadowDialog.getLatestDialog();
        // The picker is set with seconds too. The later edit check expects the time back as HH:mm
        // plus ":00", so the seconds are dropped.
        time.getTimePicker().setCurrentTime(start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), start.get(Calendar.SECOND));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's result reach the form before it is submitted.
        shadowOf(Looper.getMainLooper()).idle();
        done(form);
        assertEquals("Please select the duration.", dialogMessage());

        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(4), 4, 4);
        AlertDialog duration = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) duration.findViewById(R.id.minuteicker)).setValue(3);
        duration.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        done(form);
        assertEquals("A recording lasts at least 6 minutes.", dialogMessage());

        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(4), 4, 4);
        duration = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) duration.findViewById(R.id.minuteicker)).setValue(30);
        duration.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        done(form);
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return "Add successful.".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(1, mBox.box.getSchedules().size());
        // Field 6 of the box's schedule array holds the channel name, matching the form's row 1
        // pick, item 1.
        assertEquals("ZDF", mBox.box.getSchedules().get(0)[6]);

        // The toast is cleared so the wait below cannot match the earlier success toast.
        ShadowToast.reset();
        done(form);
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return (ShadowToast.getTextOfLatestToast() != null) && ShadowToast.getTextOfLatestToast().contains("has schedule recording during this time");
            }
        });
        // Submitting the same form again is refused, and the box still holds one schedule.
        assertEquals(1, mBox.box.getSchedules().size());

        // the box's schedule fills the form again for editing
        String[] kept = mBox.box.getSchedules().get(0);
        // Fields 2 to 4 are parsed as ints for the bean. The other fields pass as strings, and the
        // order follows the box's array.
        ScheduleRecordingAddActivity.Fragment.editScheduleRecording(new ScheduleBean(kept[0], kept[1], Integer.parseInt(kept[2]), Integer.parseInt(kept[3]),
                                                                                     Integer.parseInt(kept[4]), kept[5], kept[6], kept[7]));
        ScheduleRecordingAddActivity editing = Robolectric.buildActivity(ScheduleRecordingAddActivity.class).setup().get();
        SparseArray<Object> edited = ((ScheduleRecordingAddActivity.Fragment) editing.getSupportFragmentManager().findFragmentById(R.id.fragment)).getParams();
        // The repeat picked as item 0 reads back as "Once", and the duration of 30 minutes as
        // "00:30:00".
        assertEquals("Once", edited.get(0));
        assertEquals("ZDF", ((Channel) edited.get(1)).getName());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(start.getTime()), edited.get(2));
        assertEquals(new SimpleDateFormat("HH:mm", Locale.US).format(start.getTime()) + ":00", ((String) edited.get(3)).trim());
        assertEquals("00:30:00", edited.get(4));
    }

    @Test
    public void theCurrentScheduleListsTheRunningRecordingAndPausesIt() throws Exception
    {
        // a schedule that started a minute ago
        SparseArray<Object> params = new SparseArray<Object>();
        // 60000 ms back, so with a 30-minute duration the schedule is running when the page opens.
        Date started = new Date(System.currentTimeMillis() - 60000);
        params.put(0, "Once");
        params.put(1, Globals.getChannelList().getChannel(0));
        params.put(2, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(started));
        params.put(3, new SimpleDateFormat("HH:mm:ss", Locale.US).format(started));
        params.put(4, "00:30:00");
        params.put(5, "hd_h264_720p");
        // The six params, keyed 0 to 5, are converted into the box's format and sent; the wait
        // below confirms the box received one schedule.
        ScheduleHelper.addSchedules(ScheduleRecordingUtils.convertParams(params));
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return mBox.box.getSchedules().size() == 1;
            }
        });

        final EyeTVMain hub = Robolectric.buildActivity(EyeTVMain.class).setup().get();
        hub.selectFragment(EyeTVMain.CATEGORY_SCHEDULE);
        final ListView list = (ListView) hub.findViewById(R.id.schedule_listview);
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Waits for exactly one enabled row whose caption starts with the name of channel
                // 0.
                return (list.getAdapter() != null) && (list.getAdapter().getCount() == 1) && list.getAdapter().isEnabled(0)
                       && (((com.britevan.eyetv.ui.controls.ListItem) list.getAdapter().getItem(0)).getCaption().startsWith("Das Erste"));
            }
        });

        shadowOf(list).populateItems();
        // The pause button sits inside the row view, so the list must be populated first; it asks
        // for confirmation before stopping.
        list.getChildAt(0).findViewById(R.id.schedule_pause).performClick();
        assertEquals("Stop this recording?", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return "Pause Successful!".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // The top bar's next button on this page adds a schedule and opens the add form.
        assertEquals("Add schedule", ((Button) hub.findViewById(R.id.top_bar_next)).getText().toString());
        hub.findViewById(R.id.top_bar_next).performClick();
        assertEquals(ScheduleRecordingAddActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSchedulesPageListsAWeeklyScheduleInLocalTimeAndATapEditsIt() throws Exception
    {
        // Wednesday 00:45 in Tokyo is Tuesday 15:45 UTC, the box's "2 15:45"
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        SparseArray<Object> params = new SparseArray<Object>();
        // Set after the zone change, so the weekly day and time are read as Tokyo time before
        // being sent.
        params.put(0, "Specific Day");
        params.put(1, Globals.getChannelList().getChannel(0));
        params.put(2, "Wed.");
        params.put(3, "00:45:00");
        params.put(4, "00:30:00");
        params.put(5, "hd_h264_720p");
        ScheduleHelper.addSchedules(ScheduleRecordingUtils.convertParams(params));

        EyeTVMain hub = Robolectric.buildActivity(EyeTVMain.class).setup().get();
        hub.selectFragment(EyeTVMain.CATEGORY_SCHEDULES);
        final ListView list = (ListView) hub.findViewById(R.id.schedule_listview);
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // The caption shows the local day and time again, along with a duration of 30 min.
                return (list.getAdapter() != null) && (list.getAdapter().getCount() == 1)
                       && "Das Erste  Wed  00:45  30 min".equals(((com.britevan.eyetv.ui.controls.ListItem) list.getAdapter().getItem(0)).getCaption());
            }
        });
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(ScheduleRecordingAddActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        // the form, filled from the schedule, takes 45 minutes instead
        ScheduleRecordingAddActivity screen = Robolectric.buildActivity(ScheduleRecordingAddActivity.class).setup().get();
        ScheduleRecordingAddActivity.Fragment form = (ScheduleRecordingAddActivity.Fragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment);
        ListView fields = (ListView) form.findViewById(R.id.schedule_listview);
        shadowOf(fields).populateItems();
        // Row 4 is duration; only it changes to 45 minutes.
        fields.performItemClick(fields.getChildAt(4), 4, 4);
        AlertDialog duration = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) duration.findViewById(R.id.minuteicker)).setValue(45);
        duration.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        done(form);
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Field 4 becomes "45" and the count stays at 1, so the edit replaced the schedule
                // instead of adding one; field 1 keeps the converted start.
                return (mBox.box.getSchedules().size() == 1) && "45".equals(mBox.box.getSchedules().get(0)[4]);
            }
        });
        assertEquals("2 15:45", mBox.box.getSchedules().get(0)[1]);
    }
}
