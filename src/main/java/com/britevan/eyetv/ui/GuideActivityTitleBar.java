package com.britevan.eyetv.ui;

import android.view.View;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.EPGUtils;
import com.britevan.eyetv.utils.GuideUiUtils;

import java.text.DateFormat;
import java.util.Date;

/**
 * The guide's day selector: shows the day that the grid shows and moves it a day back or on.
 */
public class GuideActivityTitleBar
{
    private static final long DAY_SEC = 24 * 60 * 60;

    protected GuideActivity.Fragment mFragment;
    protected TextView mDate;
    /** start (05:00) of the day that the guide opened on, and of the day shown */
    protected long mInitialDayStart;
    protected long mDayStart;

    public void initialize(final GuideActivity.Fragment frag)
    {
        mFragment = frag;
        mDate = (TextView) frag.findViewById(R.id.guide_title_date);

        frag.findViewById(R.id.guide_title_previous).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDay(mDayStart - DAY_SEC);
            }
        });
        frag.findViewById(R.id.guide_title_next).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDay(mDayStart + DAY_SEC);
            }
        });
    }

    public void setInitialDate(long timeSec)
    {
        mInitialDayStart = GuideUiUtils.getAlignedEpgStartTime(timeSec);
        mDayStart = mInitialDayStart;
        updateDate();
    }

    /**
     * The day that starts at dayStart; on today the grid shows "now" and scrolls to it, on other
     * days it starts at the day's beginning.
     */
    protected void showDay(long dayStart)
    {
        // a day's length may differ by an hour where the clock changes
        mDayStart = GuideUiUtils.getAlignedEpgStartTime(dayStart + DAY_SEC / 2);
        final boolean today = (mDayStart == mInitialDayStart);
        final long now = EPGUtils.getCurrentTimeSec();
        if (today)
            mFragment.updateTimelineMarker(now);
        mFragment.updateEpgWithTime(mDayStart, today, today ? now : mDayStart);
        updateDate();
    }

    protected void updateDate()
    {
        if (mDate != null)
            mDate.setText(DateFormat.getDateInstance(DateFormat.FULL).format(new Date(mDayStart * 1000)));
    }
}
