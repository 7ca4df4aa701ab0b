package com.britevan.eyetv.utils.schedule;

/**
 * A recording the box runs now for a schedule (/rstatus): its session, channel, start and
 * minutes.
 */
public class ScheduleRecordingBean
{
    private final String mSession;
    private final String mChannel;
    private final String mStart;
    private final int mMin;

    public ScheduleRecordingBean(String session, String channel, String start, int min)
    {
        mSession = session;
        mChannel = channel;
        mStart = start;
        mMin = min;
    }

    public String getSession() { return mSession; }
    public String getChannel() { return mChannel; }
    public String getStart() { return mStart; }
    public int getMin() { return mMin; }
}
