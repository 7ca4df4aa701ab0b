package com.britevan.eyetv.utils.schedule;

/**
 * A schedule the box keeps (/RList): day index and time "d HH:mm" in UTC (0 Sunday), the week
 * and year they count from, the duration in minutes, the channel, and the box's flag for it.
 */
public class ScheduleBean
{
    private final String mFlag;
    private final String mTime;
    private final int mWeek;
    private final int mYear;
    private final int mMin;
    private final String mRepeat;
    private final String mChannel;
    private final String mChannelId;

    public ScheduleBean(String flag, String time, int week, int year, int min, String repeat, String channel, String channelId)
    {
        mFlag = flag;
        mTime = time;
        mWeek = week;
        mYear = year;
        mMin = min;
        mRepeat = repeat;
        mChannel = channel;
        mChannelId = channelId;
    }

    public String getFlag() { return mFlag; }
    public String getTime() { return mTime; }
    public int getWeek() { return mWeek; }
    public int getYear() { return mYear; }
    public int getMin() { return mMin; }
    /** "no": once; else weekly */
    public String getRepeat() { return mRepeat; }
    public String getChannel() { return mChannel; }
    public String getChannel_id() { return mChannelId; }
}
