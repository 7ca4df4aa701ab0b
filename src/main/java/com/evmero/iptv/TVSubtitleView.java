/*
 * Shows the short description of the current channel's current EPG entry as its text. startSub
 * posts mRefresh to the main looper, which sets the text and reposts itself every REFRESH_MSEC
 * while the view is started. setActive controls whether any text is produced, stop ends the loop
 * and clears the text, and stopClosedCaption also deactivates. setSubParams only stores its style
 * values.
 */
package com.evmero.iptv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.britevan.eyetv.Globals;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.swig.EPGEntry;

import java.util.Vector;

/**
 * Closed captions over the picture: while started and active it shows the caption of what the
 * current channel broadcasts, refreshed every few seconds.
 */
public class TVSubtitleView extends TextView
{
    private static final int REFRESH_MSEC = 2000;

    /**
     * Incremented by each constructed view and never decreased.
     */
    public static int init_count = 0;

    public static class DTVCCParams
    {
        public final int service, fgColor, fgOpacity, bgColor, bgOpacity, fontStyle, fontSize;

        public DTVCCParams(int service, int fgColor, int fgOpacity, int bgColor, int bgOpacity, int fontStyle, int fontSize)
        {
            this.service = service;
            this.fgColor = fgColor;
            this.fgOpacity = fgOpacity;
            this.bgColor = bgColor;
            this.bgOpacity = bgOpacity;
            this.fontStyle = fontStyle;
            this.fontSize = fontSize;
        }
    }

    /**
     * Bound to the main looper, so setText runs on the UI thread even when startSub is called from
     * another thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DTVCCParams mParams = null;
    private boolean mActive = false;
    private boolean mStarted = false;

    private final Runnable mRefresh = new Runnable()
    {
        @Override
        public void run()
        {
            setText(currentCaption());
            // Checked after the text is set, so a stop that arrives between posts ends the loop at
            // the next run.
            if (mStarted)
                mHandler.postDelayed(this, REFRESH_MSEC);
        }
    };

    public TVSubtitleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        ++init_count;
    }

    private String currentCaption()
    {
        Channel channel = Globals.getCurrentChannel();
        if (!mActive || (channel == null))
            return "";
        // The EPG is queried in seconds, and the one-second window starting at now picks the entry
        // on air.
        long now = System.currentTimeMillis() / 1000;
        Vector<EPGEntry> events = Globals.getEpgForChannel(channel, true, now, now + 1);
        return events.isEmpty() ? "" : events.get(0).getShortDescription();
    }

    public void setSubParams(DTVCCParams params)
    {
        mParams = params;
    }

    public void setActive(boolean active)
    {
        mActive = active;
    }

    public void startSub()
    {
        mStarted = true;
        // Removing the pending run first keeps a second startSub from starting two loops.
        mHandler.removeCallbacks(mRefresh);
        mHandler.post(mRefresh);
    }

    public void show()
    {
        setVisibility(View.VISIBLE);
    }

    public void hide()
    {
        setVisibility(View.GONE);
    }

    public void stop()
    {
        mStarted = false;
        mHandler.removeCallbacks(mRefresh);
        setText("");
    }

    public void stopClosedCaption()
    {
        mActive = false;
        stop();
    }
}
