package com.britevan.eyetv.service;

import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.utils.EPGUtils;
import com.britevan.eyetv.utils.ThreadUtils;

/**
 * Collects, in the background, the EPG of the given channels from the current device, one
 * channel after another, and reports each channel to its handler (from the collecting thread).
 */
public class EpgCollector
{
    private static final String TAG = "EpgCollector";
    /** how far ahead a full collection reads */
    private static final long COLLECTION_WINDOW_SEC = 7 * 24 * 60 * 60;

    public interface EpgCollectorEventHandler
    {
        /** the channel's current and next events are known */
        void onEpgCurrentNextComplete(Channel channel);

        /** the channels from .. to (indices in the collected list) have new events */
        void onNewEvents(int channel_index_from, int channel_index_to, Channel ch);
    }

    private Thread mThread = null;

    /**
     * Starts collecting, after stopping a collection that still runs. With currentNextOnly only
     * the events running now are read.
     */
    public synchronized void startEpgCollection(final ChannelList channels, final EpgCollectorEventHandler handler, final boolean currentNextOnly)
    {
        stopEpgCollection();
        mThread = new Thread("EpgCollector")
        {
            @Override
            public void run()
            {
                for (int i = 0; (i < channels.getCount()) && !isInterrupted(); i++)
                {
                    final Channel channel = channels.getChannel(i);
                    final long now = EPGUtils.getCurrentTimeSec();
                    Globals.getEpgForChannel(channel, true, now, currentNextOnly ? now + 1 : now + COLLECTION_WINDOW_SEC);
                    channel.setEpgUptodate(true);
                    Log.d(TAG, "collected " + channel.getName());
                    handler.onEpgCurrentNextComplete(channel);
                    if (!currentNextOnly)
                        handler.onNewEvents(i, i, channel);
                }
            }
        };
        mThread.setPriority(Thread.MIN_PRIORITY);
        mThread.start();
    }

    public synchronized void stopEpgCollection()
    {
        if (mThread != null)
        {
            mThread.interrupt();
            ThreadUtils.join(mThread, 5000);
            mThread = null;
        }
    }
}
