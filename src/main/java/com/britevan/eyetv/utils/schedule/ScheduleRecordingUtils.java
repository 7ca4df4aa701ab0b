package com.britevan.eyetv.utils.schedule;

import android.util.SparseArray;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.StdTextItem;
import com.britevan.eyetv.ui.controls.flat.FlatScheduleRecordingCurrent;
import com.britevan.eyetv.utils.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The schedule form's values as the box's /timerecord bodies, and the box's /RList and /rstatus
 * replies (JSON arrays) as beans and rows.
 */
public class ScheduleRecordingUtils
{
    private static final long DAY_MSEC = 24L * 60 * 60 * 1000;

    /**
     * One body per recording: the date for "Once", or each checked weekday of "Specific Day"
     * (its next day from today on).
     */
    public static List<String> convertParams(SparseArray<Object> params)
    {
        try
        {
            return convert(params);
        }
        catch (ParseException e)
        {
            return new ArrayList<String>();
        }
    }

    private static List<String> convert(SparseArray<Object> params) throws ParseException
    {
        String repeat = (String) params.get(0);
        Channel channel = (Channel) params.get(1);
        String date = (String) params.get(2);
        String start = (String) params.get(3);
        int minutes = DateUtils.convertTime2Mins((String) params.get(4));
        String profile = (String) params.get(5);

        List<String> bodies = new ArrayList<String>();
        if ("Once".equals(repeat))
        {
            bodies.add(body(DateUtils.localToMillis(date + " " + start), minutes, false, channel, profile));
            return bodies;
        }
        List<String> weeks = Arrays.asList(EyeTVApp.getAppResources().getStringArray(R.array.a_week));
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date());
        long first = DateUtils.localToMillis(today + " " + start);
        for (String day : date.split("\\."))
        {
            if (day.length() == 0)
                continue;
            // a_week starts on Monday: its index 0 is Calendar.MONDAY
            int dayOfWeek = (weeks.indexOf(day) + 1) % 7 + 1;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(first);
            while (calendar.get(Calendar.DAY_OF_WEEK) != dayOfWeek)
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            bodies.add(body(calendar.getTimeInMillis(), minutes, true, channel, profile));
        }
        return bodies;
    }

    /**
     * The box's time of a start: "d HH:mm" in UTC with d the day (0 Sunday) and the week it
     * counts from (see DateUtils.getStartDayOfWeekNo).
     */
    private static String body(long startMillis, int minutes, boolean weekly, Channel channel, String profile)
    {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        utc.setTimeInMillis(startMillis);
        int day = utc.get(Calendar.DAY_OF_WEEK) - 1;
        Calendar monday = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.setMinimalDaysInFirstWeek(4);
        monday.setTimeInMillis(startMillis - day * DAY_MSEC + DAY_MSEC);
        int week = monday.get(Calendar.WEEK_OF_YEAR) - ((day != 0) ? 1 : 0);
        int year = monday.getWeekYear();
        return String.format(Locale.US, "<TimeRecord><Time>%d %02d:%02d</Time><Week>%d</Week><Year>%d</Year><Min>%d</Min><Repeat>%s</Repeat>"
                             + "<Channel>%s</Channel><ChannelId>%d</ChannelId><Sid>%d</Sid><Tsid>%d</Tsid><Frequency>%d</Frequency><Profile>%s</Profile></TimeRecord>",
                             day, utc.get(Calendar.HOUR_OF_DAY), utc.get(Calendar.MINUTE), week, year, minutes, weekly ? "yes" : "no",
                             channel.getName(), channel.getChannelUniqueId(), channel.getSid(), channel.getTsid(), channel.getFrequency(), profile);
    }

    public static List<ScheduleBean> parseScheduleBeanArray(String body) throws JSONException
    {
        List<ScheduleBean> beans = new ArrayList<ScheduleBean>();
        JSONArray array = new JSONArray(body);
        for (int i = 0; i < array.length(); ++i)
        {
            JSONObject o = array.getJSONObject(i);
            beans.add(new ScheduleBean(o.getString("flag"), o.getString("time"), o.getInt("week"), o.getInt("year"), o.getInt("min"),
                                       o.getString("repeat"), o.getString("channel"), o.getString("channel_id")));
        }
        return beans;
    }

    /**
     * A schedule's start as local "yyyy-MM-dd HH:mm:ss". bean.getTime() holds the box's UTC day
     * index, a space, then the time ("3 20:30"): the day counts from the first day of the bean's
     * week of the year, a non-zero one from the following week.
     */
    public static String getLocalStart(ScheduleBean bean)
    {
        String time = bean.getTime();
        int space = time.lastIndexOf(" ");
        // Throws NumberFormatException if the text before the last space is not an integer.
        int day = Integer.parseInt(time.substring(0, space));
        String date = DateUtils.getSpecifiedDayAfter(DateUtils.getStartDayOfWeekNo(bean.getYear(), bean.getWeek() + ((day != 0) ? 1 : 0)), day);
        return DateUtils.utc2Local(date + time.substring(space) + ":00");
    }

    /**
     * One row per schedule, its bean as extra object: the channel, the local date (a weekly one's
     * weekday), the local start and the duration.
     */
    public static List<ListItem> parseScheduleList(List<ScheduleBean> beans)
    {
        String[] weeks = EyeTVApp.getAppResources().getStringArray(R.array.a_week);
        List<ListItem> items = new ArrayList<ListItem>();
        for (ScheduleBean bean : beans)
        {
            String local = getLocalStart(bean);
            String date = local.substring(0, 10);
            StdTextItem item = new StdTextItem(items.size(), bean.getChannel() + "  " + ("no".equals(bean.getRepeat()) ? date : weeks[DateUtils.getWeekIndex(date)])
                                               + "  " + local.substring(11, 16) + "  " + bean.getMin() + " min");
            item.setExtraObject(bean);
            items.add(item);
        }
        return items;
    }

    public static List<ScheduleRecordingBean> parseScheduleRecordingBeanArray(String body) throws JSONException
    {
        List<ScheduleRecordingBean> beans = new ArrayList<ScheduleRecordingBean>();
        JSONArray array = new JSONArray(body);
        for (int i = 0; i < array.length(); ++i)
        {
            JSONObject o = array.getJSONObject(i);
            beans.add(new ScheduleRecordingBean(o.getString("session"), o.getString("channel"), o.getString("start"), o.getInt("min")));
        }
        return beans;
    }

    public static List<FlatScheduleRecordingCurrent> parseScheduleRecordingList(List<ScheduleRecordingBean> beans)
    {
        List<FlatScheduleRecordingCurrent> items = new ArrayList<FlatScheduleRecordingCurrent>();
        for (ScheduleRecordingBean bean : beans)
            items.add(new FlatScheduleRecordingCurrent(items.size(), bean));
        return items;
    }
}
