/*
 * A form for adding a scheduled recording, or for replacing an existing one. Each of five rows
 * shows a static hint string that holds the user's current choice. The row dialogs overwrite a
 * hint and then call updateStdList to redraw the rows. The Done action checks the hints in a fixed
 * order. It then either calls ScheduleHelper.addSchedules directly, or, in edit mode, deletes the
 * old schedule first and adds the new one from the SCHEDULE_DELETE callback. editScheduleRecording
 * must run before initializeUi, because initializeUi reads the static edit flag to choose between
 * defaultHint and setEditHint.
 */
package com.britevan.eyetv.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.flat.FlatAddScheduleRecording;
import com.britevan.eyetv.utils.DateUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.ListViewUtils;
import com.britevan.eyetv.utils.RemindUtil;
import com.britevan.eyetv.utils.TimePickerWithSecDialog;
import com.britevan.eyetv.utils.callback.CallbackManager;
import com.britevan.eyetv.utils.callback.CallbackType;
import com.britevan.eyetv.utils.callback.IGlobalCallback;
import com.britevan.eyetv.utils.schedule.ScheduleBean;
import com.britevan.eyetv.utils.schedule.ScheduleHelper;
import com.britevan.eyetv.utils.schedule.ScheduleRecordingUtils;
import com.evmero.util.GlobalUtils;
import com.evmero.utils.LogUtils;
import com.ikovac.timepickerwithseconds.MyTimePickerDialog;
import com.ikovac.timepickerwithseconds.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.Vector;

/**
 * Passes the container layout, the fragment slot id and the nested Fragment class to
 * FragContainer.
 */
public class ScheduleRecordingAddActivity extends FragContainer {

    public ScheduleRecordingAddActivity() {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    /**
     * Implements StdList.OnClickListener so that row taps on the form's list reach onItemClicked.
     */
    public static class Fragment extends BasicFragment implements StdList.OnClickListener {
        private static final String TAG = "ScheduleAdd";
        /**
         * These ids do two jobs: they are the row ids checked in onItemClicked and the keys of the
         * params SparseArray. PROFILE_NAME_ID is used only as a params key.
         */
        public static final int REPEAT_ID = 0;
        public static final int CHANNEL_ID = 1;
        public static final int DATE_ID = 2;
        public static final int START_TIME_ID = 3;
        public static final int DURATION_ID = 4;
        public static final int PROFILE_NAME_ID = 5;

        /**
         * The hints are the values shown in the rows and the values getParams sends. They are
         * static, so they keep their values across fragment instances until defaultHint or
         * setEditHint overwrites them.
         */
        private static String REPEAT_HINT;
        private static String CHANNEL_HINT;
        private static String START_TIME_HINT;
        private static String DATE_HINT;
        private static String DURATION_HINT;

        /**
         * Set by editScheduleRecording. The flag is cleared in onDestroy and after a successful
         * delete in the SCHEDULE_DELETE callback, so the next Done adds instead of deleting again.
         */
        private static ScheduleBean editSource;
        private static boolean mIsEditSourceId = false;
        private StdList mList;
        private String[] weeks;
        protected Vector<ListItem> mItems = new Vector<>();
        /**
         * itemChannels and itemChannelNames are parallel lists filled by getChannelList. The same
         * index gives a channel and its name, which lets a dialog position map back to a Channel.
         */
        private ArrayList<Channel> itemChannels = new ArrayList<>();
        private ArrayList<String> itemChannelNames = new ArrayList<>();
        private ChannelList channelList;
        /**
         * Holds the values for the *_ID keys. CHANNEL_ID holds a Channel object, set by
         * showChannelSelector or getChannelByID; getParams fills the other keys just before
         * sending.
         */
        private SparseArray<Object> params = new SparseArray<>();
        /**
         * Only passed to ListViewUtils.updateViewTypes, whose result becomes the second argument
         * of setupStdList.
         */
        protected Vector<ListItem> mFlatAddScheduleItems = new Vector<ListItem>();
        private String profileName = null;

        /**
         * Pads single-digit values with a leading zero, so 7 becomes "07" and 12 stays "12". The
         * pickers it is given all start at 0, so negative values never reach it.
         */
        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                String formatString = String.valueOf(value);
                if (value < 10) {
                    formatString = String.format("0%s", formatString);
                }
                return formatString;
            }
        };

        public Fragment() {
            super(R.layout.activity_schedule_recording);
        }

        /**
         * Static, so it must be called before the fragment's initializeUi runs; only then does the
         * form open prefilled from the bean.
         */
        public static void editScheduleRecording(ScheduleBean bean) {
            editSource = bean;
            mIsEditSourceId = true;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Resets edit mode so the next opening starts as an empty add form. editSource itself
            // is left in place but is ignored while the flag is false.
            mIsEditSourceId = false;
        }

        @Override
        public void initializeUi() {
            super.initializeUi();
            GlobalUtils.debug(GlobalUtils.TAG, TAG + "---initializeUI");
            setTopBarCaption(R.string.recording_add_schedule);
            setTopBarBackButtonVisible(!Config.isTabletMode());
            setTopBarNextButtonVisible(true);
            // Must run before setEditHint, because getChannelByID searches itemChannels, which
            // this fills.
            getChannelList();
            // Loaded before setEditHint, which indexes weeks by weekday position.
            weeks = getResources().getStringArray(R.array.a_week);
            FlatUiUtils.updateFlatUiActionBar(this, !Config.isTabletMode(), false, getString(R.string.recording_add_schedule),
                    2, EnumSet.of(FlatUiUtils.ActionButton.DONE));
            // Created before updateStdList, which writes the rows into this list.
            mList = new StdList(getActivity(), new SubviewLookup(this), R.id.schedule_listview, this);
            if (!mIsEditSourceId) {
                defaultHint();
            } else {
                setEditHint(editSource);
            }
            updateStdList();
            // callback返回监听
            CallbackManager
                    .getInstance()
                    .addCallback(CallbackType.POPUP_HIDE, new IGlobalCallback() {
                        @Override
                        public void executeCallback(@Nullable Object o) {
                            RemindUtil.getInstanceRemind(getActivity()).hideProgressHintDialog(
                                    getActivity());
                        }
                    })
                    .addCallback(CallbackType.SCHEDULE_DELETE, new IGlobalCallback<Boolean>() {
                        @Override
                        public void executeCallback(@Nullable Boolean aBoolean) {
                            RemindUtil.getInstanceRemind(getActivity()).hideProgressHintDialog(
                                    getActivity());
                            // A successful delete is followed at once by adding the schedule
                            // rebuilt from the current hints. The edit flag is cleared first, so a
                            // later Done adds rather than deleting editSource again.
                            if (aBoolean) {
                                Toast.makeText(
                                        EyeTVApp.getAppContext(),
                                        getString(R.string.recording_schedule_edit_success),
                                        Toast.LENGTH_SHORT).show();
                                mIsEditSourceId = false;
                                ScheduleHelper.addSchedules(ScheduleRecordingUtils
                                        .convertParams(getParams()));
                            } else {
                                Toast.makeText(
                                        EyeTVApp.getAppContext(),
                                        getString(R.string.recording_schedule_edit_failure),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }

        /**
         * Rebuilds all five rows in fixed order from the current hints. It must be called after
         * any hint changes, since the rows show copies of the hint strings.
         */
        public void updateStdList() {
            mItems.clear();
            mItems.add(new FlatAddScheduleRecording(getString(R.string.add_recording_repeat),
                    REPEAT_HINT, REPEAT_ID));
            mItems.add(new FlatAddScheduleRecording(getString(R.string.add_recording_channel),
                    CHANNEL_HINT, CHANNEL_ID));
            if (REPEAT_HINT.equals(getString(R.string.repeat_option_specific))) { // 是否为每天选择天
                mItems.add(new FlatAddScheduleRecording(
                        getString(R.string.add_recording_repeat_days), DATE_HINT, DATE_ID));
            } else {
                mItems.add(new FlatAddScheduleRecording(getString(R.string.add_recording_date),
                        DATE_HINT, DATE_ID));
            }
            mItems.add(new FlatAddScheduleRecording(getString(R.string.add_recording_starting_time),
                    START_TIME_HINT, START_TIME_ID));
            mItems.add(new FlatAddScheduleRecording(getString(R.string.add_recording_duration),
                    DURATION_HINT, DURATION_ID));
            mList.setupStdList(mItems, ListViewUtils.updateViewTypes(mFlatAddScheduleItems), 0);
        }

        @Override
        public boolean onItemLongClick(ListItem listItem, View view, int i, long l) {
            return false;
        }

        /**
         * Dispatches by row id; an id of -1 is ignored. The DATE_ID branch uses the same repeat
         * test as updateStdList, so the dialog that opens matches the row's label.
         */
        @Override
        public void onItemClicked(ListItem listItem, View view) {
            if (listItem.getId() != -1) {
                switch ((int) listItem.getId()) {
                    case REPEAT_ID:
                        showRepeatSelectDialog();
                        break;
                    case CHANNEL_ID:
                        showChannelSelector();
                        break;
                    case DATE_ID:
                        if (REPEAT_HINT.equals(getString(R.string.repeat_option_specific))) {
                            showRepeatDaysDialog();
                        } else {
                            showDateSelector();
                        }
                        break;
                    case START_TIME_ID:
                        showTimeSelector();
                        break;
                    case DURATION_ID:
                        showDurationSelector();
                        break;
                }
            }
        }

        /**
         * Choosing an option first calls defaultHint, which resets every hint to "Select", and
         * then stores the chosen label. Changing the repeat mode therefore means refilling the
         * channel, date, time and duration rows.
         */
        public void showRepeatSelectDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.add_recording_repeat));
            final String[] items = new String[] {
                    getString(R.string.repeat_option_once),
                    getString(R.string.repeat_option_specific) };
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    di.dismiss();
                }
            });
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    defaultHint();
                    REPEAT_HINT = items[which];
                    updateStdList();
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        /**
         * Reloads the channel lists before building the dialog, so dialog positions line up with
         * itemChannels. A tap stores the name as the row hint and the Channel object in params.
         */
        public void showChannelSelector() {
            getChannelList();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.dialog_recording_channel))
                    .setItems(itemChannelNames.toArray(new String[0]),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int which) {
                                    CHANNEL_HINT = itemChannelNames.get(which);
                                    params.put(CHANNEL_ID, itemChannels.get(which));
                                    updateStdList();
                                    di.dismiss();
                                }
                            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    di.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        /**
         * Shared scratch buffer: showDateSelector clears it, and the weekday dialog rebuilds it on
         * each toggle.
         */
        private StringBuilder dateValue = new StringBuilder();

        /**
         * Opens on today's date. The picker's month is zero-based, hence the +1; monthOfYear 2
         * with day 5 gives "Y-3-5" before DateUtils.convertDate reformats it.
         */
        private void showDateSelector() {
            dateValue.delete(0, dateValue.length());
            Calendar mCalendar = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                int dayOfMonth) {
                            LogUtils.debug(
                                    LogUtils.TAG,
                                    TAG + "--showDateSelector  year= " + year + ",month= "
                                            + monthOfYear + ",dayOfMonth= " + dayOfMonth);
                            DATE_HINT = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            DATE_HINT = DateUtils.convertDate(DATE_HINT);
                            updateStdList();
                        }
                    }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                    mCalendar.get(Calendar.DAY_OF_MONTH));
            dialog.setTitle(getString(R.string.dialog_recording_date));
            dialog.show();
        }

        /**
         * Opens on the current time. The chosen parts are joined without padding, so 9 h 5 min 0 s
         * becomes "9:5:0" before convertStr2TimeStr formats it.
         */
        private void showTimeSelector() {
            final Calendar mCalendar = Calendar.getInstance();
            TimePickerWithSecDialog dialog = new TimePickerWithSecDialog(
                    getActivity(),
                    new MyTimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {
                            mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            mCalendar.set(Calendar.MINUTE, minute);
                            mCalendar.set(Calendar.SECOND, seconds);
                            START_TIME_HINT = DateUtils.convertStr2TimeStr(hourOfDay + ":" + minute
                                    + ":" + seconds);
                            updateStdList();
                        }
                    }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE),
                    mCalendar.get(Calendar.SECOND), true);
            dialog.setTitle(getString(R.string.dialog_recording_starting_time));
            dialog.show();
        }

        /**
         * The duration is read as hours, minutes and seconds; for example, 1, 30 and 0 become
         * "1:30:0" for convertStr2TimeStr. Blocking descendant focus keeps each NumberPicker's
         * inner text field from taking focus, so values change only by scrolling.
         */
        private void showDurationSelector() {
            final View view = LayoutInflater.from(getFragmentContainer()).inflate(
                    R.layout.picker_number, null);
            final NumberPicker hourPicker = (NumberPicker) view.findViewById(R.id.hourpicker);
            final NumberPicker minutePicker = (NumberPicker) view.findViewById(R.id.minuteicker);
            final NumberPicker secondPicker = (NumberPicker) view.findViewById(R.id.secondsicker);
            hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            secondPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            hourPicker.requestFocus();
            init(hourPicker, minutePicker, secondPicker, formatter);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(view).setTitle(getString(R.string.dialog_recording_duration))
                    .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            LogUtils.debug(LogUtils.TAG, TAG + "--which= " + i);
                            DURATION_HINT = DateUtils.convertStr2TimeStr(hourPicker.getValue() + ":"
                                    + minutePicker.getValue() + ":" + secondPicker.getValue());
                            updateStdList();
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        /**
         * The hour picker spans 0 to 3 and shows "00" to "03". Its value is the index into vals,
         * which equals the hour count. Minutes and seconds span 0 to 59 and start at 0.
         */
        private void init(NumberPicker hourPicker, NumberPicker minutePicker, NumberPicker seconds,
                NumberPicker.Formatter formatter) {
            hourPicker.setFormatter(formatter);
            String[] vals = new String[] { "00", "01", "02","03"};
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(vals.length - 1);
            hourPicker.setDisplayedValues(vals);
            minutePicker.setFormatter(formatter);
            minutePicker.setMaxValue(59);
            minutePicker.setMinValue(0);
            minutePicker.setValue(0);
            seconds.setFormatter(formatter);
            seconds.setMaxValue(59);
            seconds.setMinValue(0);
            seconds.setValue(0);
        }

        /**
         * One checked state per entry of weeks, at the same index. The array lives as long as the
         * fragment, so ticks persist between openings of the dialog; setEditHint also sets one
         * entry.
         */
        private final boolean[] flags = { false, false, false, false, false, false, false };

        /**
         * Each toggle rebuilds DATE_HINT from every ticked day in week order, each followed by a
         * dot; ticking positions 1 and 3 gives weeks[1] + "." + weeks[3] + ".". The hint changes
         * at once, but the row is redrawn only on OK.
         */
        public void showRepeatDaysDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.dialog_recording_repeat_days));
            builder.setMultiChoiceItems(weeks, flags, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    flags[which] = isChecked;
                    dateValue.delete(0, dateValue.length());
                    for (int i = 0; i < flags.length; i++) {
                        if (flags[i]) {
                            dateValue.append(weeks[i]).append(".");
                        }
                    }
                    DATE_HINT = dateValue.toString();
                    GlobalUtils.debug(LogUtils.TAG, TAG + "--weeks= " + DATE_HINT);
                }
            });
            builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    LogUtils.debug(LogUtils.TAG, TAG + "--which= " + which);
                    updateStdList();
                    dialogInterface.dismiss();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        /**
         * Shows the given message with a single button that only dismisses it.
         */
        private void checkSelectDone(String content) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            AlertDialog dialog = builder.setMessage(content)
                    .setNegativeButton("OK",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
        }

        /**
         * Each check shows its message and stops at the first failure: repeat, channel hint,
         * channel object, date, start time, duration, the two one-off date checks, then minimum
         * duration. Only when every check passes is a progress dialog shown and a request sent;
         * its result arrives through the callbacks registered in initializeUi.
         */
        @Override
        public void onActionButtonClicked(FlatUiUtils.ActionButton actionButton, View view) {
            if (actionButton == FlatUiUtils.ActionButton.DONE) {
                // Unfilled rows are detected by comparing against the add_recording_hint_select
                // resource string, while defaultHint writes the literal "Select".
                if (getString(R.string.add_recording_hint_select).equals(REPEAT_HINT)) {
                    checkSelectDone(getString(R.string.check_recording_repeat));
                } else if (getString(R.string.add_recording_hint_select).equals(CHANNEL_HINT)) {
                    checkSelectDone(getString(R.string.check_recording_channel));
                } else if (params.get(CHANNEL_ID) == null) {
                    checkSelectDone(getString(R.string.check_recording_channel));
                } else if (getString(R.string.add_recording_hint_select).equals(DATE_HINT)) {
                    checkSelectDone(getString(R.string.check_recording_date));
                } else if (getString(R.string.add_recording_hint_select).equals(START_TIME_HINT)) {
                    checkSelectDone(getString(R.string.check_recording_starting_time));
                } else if (getString(R.string.add_recording_hint_select).equals(DURATION_HINT)) {
                    checkSelectDone(getString(R.string.check_recording_duration));
                } else if ("Once".equals(REPEAT_HINT)
                        && DateUtils.checkIsAfterToday(DATE_HINT + " " + START_TIME_HINT)) {
                    checkSelectDone(getString(R.string.check_recording_today_after));
                } else if ("Once".equals(REPEAT_HINT)
                        && !DateUtils.checkIsWeekInner(DATE_HINT + " " + START_TIME_HINT)) {
                    checkSelectDone(getString(R.string.check_recording_set_time));
                } else if (DateUtils.convertTime2Mins(DURATION_HINT) < 6) {
                    checkSelectDone(getString(R.string.check_recording_duration_time));
                } else if (mIsEditSourceId) {
                    RemindUtil.getInstanceRemind(getActivity()).sendShowProgressHintDialog(
                            mBaseHandler, "Edit Schedule Recording");
                    // In edit mode only the delete is sent here; the SCHEDULE_DELETE callback
                    // sends the add after a successful delete.
                    ScheduleHelper.deleteSchedules(editSource.getFlag());
                } else {
                    RemindUtil.getInstanceRemind(getActivity()).sendShowProgressHintDialog(
                            mBaseHandler, "Add Schedule Recording");
                    ScheduleHelper.addSchedules(ScheduleRecordingUtils.convertParams(getParams()));
                }
            }
        }

        /**
         * Rebuilds the form from a stored schedule, at its local start.
         */
        private void setEditHint(ScheduleBean bean) {
            // getBean's minute count becomes the duration hint through convertMins2TimeStr.
            int min = bean.getMin();
            String localtime = ScheduleRecordingUtils.getLocalStart(bean);
            // 设置参数DATE_HINT,START_TIME_HINT
            String year_month = TextUtils.substring(localtime, 0, localtime.lastIndexOf(" "));
            String hour_seconds = TextUtils.substring(localtime, localtime.lastIndexOf(" "),
                    localtime.length());
            String duration=DateUtils.convertMins2TimeStr(min);
            // A repeat value of "no" is treated as a one-off on the stored date. Any other value
            // becomes a single weekday, taken from the local date.
            if ("no".equals(bean.getRepeat())) {
                REPEAT_HINT = "Once";
                DATE_HINT = year_month;

            } else {
                REPEAT_HINT = "Specific Day";
                // The weekday of the local date: the box's day index counts in UTC.
                int weekposition = DateUtils.getWeekIndex(year_month);
                flags[weekposition] = true;
                DATE_HINT = weeks[weekposition] + ".";
            }
            CHANNEL_HINT = bean.getChannel();
            START_TIME_HINT = hour_seconds;
            DURATION_HINT = duration;
            // Finds the stored channel in itemChannels and places it in params, so the channel
            // check on Done passes without picking the channel again.
            getChannelByID(bean.getChannel_id());
        }

        /**
         * Marks every row as unchosen. The weekday flags and the channel stored in params are not
         * reset here.
         */
        public void defaultHint() {
            REPEAT_HINT = "Select";
            CHANNEL_HINT = "Select";
            DATE_HINT = "Select";
            START_TIME_HINT = "Select";
            DURATION_HINT = "Select";
        }

        /**
         * Flattens every channel list from Globals, in list order, into the two parallel lists; a
         * channel that appears in two lists is added twice. channelList ends up holding the last
         * list read.
         */
        public void getChannelList() {
            itemChannels.clear();
            itemChannelNames.clear();
            for (int i = 0; i < Globals.getChannelListsCount(); ++i) {
                channelList = Globals.getChannelList(i);
                for (int j = 0; j < channelList.getCount(); ++j) {
                    itemChannels.add(channelList.getChannel(j));
                    itemChannelNames.add(channelList.getChannel(j).getName());
                }
            }
        }

        /**
         * Compares each channel's unique id as a string. The loop does not stop on a match, so the
         * last match wins; with no match, params keeps its previous channel.
         */
        public void getChannelByID(String channel_id) {
            int size = itemChannels.size();
            for (int i = 0; i < size; i++) {
                Channel channel = itemChannels.get(i);
                if (String.valueOf(channel.getChannelUniqueId()).equals(channel_id)) {
                    params.put(ScheduleRecordingAddActivity.Fragment.CHANNEL_ID,
                            channel);
                }
            }
        }

        /**
         * Copies the current hints into params next to the stored Channel, sets a fixed profile
         * name, and returns the fragment's own SparseArray.
         */
        public SparseArray<Object> getParams() {
            params.put(ScheduleRecordingAddActivity.Fragment.REPEAT_ID,
                    REPEAT_HINT);
            params.put(ScheduleRecordingAddActivity.Fragment.DATE_ID, DATE_HINT);
            params.put(ScheduleRecordingAddActivity.Fragment.START_TIME_ID,
                    START_TIME_HINT);
            params.put(ScheduleRecordingAddActivity.Fragment.DURATION_ID,
                    DURATION_HINT);
            params.put(PROFILE_NAME_ID,
                    "hd_h264_720p");
            return params;
        }

    }

}
