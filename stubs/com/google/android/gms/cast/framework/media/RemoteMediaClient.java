/*
 * Stand-in for Google Cast's RemoteMediaClient (play-services-cast-framework), which is not
 * available here, written from its callers. It plays the part of the receiver too: load() makes
 * the receiver fetch the media's content id, an HLS playlist over http, with HttpURLConnection on
 * a background thread. The receiver keeps what it got: the playlist text, the number of .ts
 * segments it lists, and its player state, PLAYING (or PAUSED without autoplay) when the playlist
 * lists segments, FAILED with an error otherwise.
 */
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class RemoteMediaClient
{
    public static final int PLAYER_STATE_IDLE = 0;
    public static final int PLAYER_STATE_LOADING = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_FAILED = 4;

    private static final int TIMEOUT_MSEC = 10000;

    private final String mReceiverName;
    // every load and stop counts; a fetch that finishes after a later one is dropped
    private int mLoadNumber = 0;
    private int mPlayerState = PLAYER_STATE_IDLE;
    private MediaInfo mMediaInfo;
    private long mStartPosition;
    private String mPlaylist;
    private int mSegmentCount;
    private String mError;

    /** The client of a session with the named receiver; CastSession makes it. */
    public RemoteMediaClient(String receiverName)
    {
        mReceiverName = receiverName;
    }

    public String getReceiverName()
    {
        return mReceiverName;
    }

    /**
     * Loads the media on the receiver, to start at playPosition (milliseconds). The player state
     * is LOADING until the receiver has fetched the content id.
     */
    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition)
    {
        if (mediaInfo == null)
        {
            throw new IllegalArgumentException("mediaInfo must not be null");
        }
        if (playPosition < 0)
        {
            throw new IllegalArgumentException("invalid play position: " + playPosition);
        }
        final int loadNumber;
        synchronized (this)
        {
            loadNumber = ++mLoadNumber;
            mMediaInfo = mediaInfo;
            mStartPosition = playPosition;
            mPlaylist = null;
            mSegmentCount = 0;
            mError = null;
            mPlayerState = PLAYER_STATE_LOADING;
        }
        final String address = mediaInfo.getContentId();
        final boolean play = autoplay;
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                fetch(loadNumber, address, play);
            }
        }, "CastReceiver " + mReceiverName);
        thread.setDaemon(true);
        thread.start();
    }

    private void fetch(int loadNumber, String address, boolean autoplay)
    {
        String playlist = null;
        String error = null;
        int segments = 0;
        try
        {
            playlist = get(address);
            segments = countSegments(playlist);
            if (!playlist.startsWith("#EXTM3U"))
            {
                error = "not an HLS playlist: " + address;
            }
            else if (segments == 0)
            {
                error = "the playlist lists no segments: " + address;
            }
        }
        catch (IOException e)
        {
            error = e.toString();
        }
        synchronized (this)
        {
            if (loadNumber != mLoadNumber)
            {
                return;
            }
            mPlaylist = playlist;
            mSegmentCount = segments;
            mError = error;
            if (error != null)
            {
                mPlayerState = PLAYER_STATE_FAILED;
            }
            else
            {
                mPlayerState = (autoplay ? PLAYER_STATE_PLAYING : PLAYER_STATE_PAUSED);
            }
            notifyAll();
        }
    }

    private static String get(String address) throws IOException
    {
        URL url = new URL(address);
        if (!"http".equals(url.getProtocol()) && !"https".equals(url.getProtocol()))
        {
            throw new IOException("the receiver cannot fetch " + address);
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MSEC);
        connection.setReadTimeout(TIMEOUT_MSEC);
        try
        {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK)
            {
                throw new IOException("HTTP " + code + " for " + address);
            }
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            try
            {
                StringBuilder text = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null)
                {
                    text.append(line).append('\n');
                }
                return text.toString();
            }
            finally
            {
                reader.close();
            }
        }
        finally
        {
            connection.disconnect();
        }
    }

    /** The media segments of a playlist: its URI lines (not tags) that name a .ts file. */
    private static int countSegments(String playlist)
    {
        int count = 0;
        for (String line : playlist.split("\n"))
        {
            String uri = line.trim();
            if (uri.length() == 0 || uri.startsWith("#"))
            {
                continue;
            }
            int query = uri.indexOf('?');
            if (query >= 0)
            {
                uri = uri.substring(0, query);
            }
            if (uri.endsWith(".ts"))
            {
                count++;
            }
        }
        return count;
    }

    /** Switches between playing and paused; does nothing in other states. */
    public synchronized void togglePlayback()
    {
        if (mPlayerState == PLAYER_STATE_PLAYING)
        {
            mPlayerState = PLAYER_STATE_PAUSED;
        }
        else if (mPlayerState == PLAYER_STATE_PAUSED)
        {
            mPlayerState = PLAYER_STATE_PLAYING;
        }
    }

    /**
     * Stops playback on the receiver: the player goes idle and a load still fetching is dropped.
     * What the last load got stays readable.
     */
    public synchronized void stop()
    {
        mLoadNumber++;
        if (mPlayerState == PLAYER_STATE_LOADING)
        {
            mError = "stopped while loading";
        }
        mPlayerState = PLAYER_STATE_IDLE;
        notifyAll();
    }

    /** Waits up to timeoutMsec while a load is in progress; returns the player state. */
    public synchronized int waitForLoad(long timeoutMsec) throws InterruptedException
    {
        long deadline = System.currentTimeMillis() + timeoutMsec;
        while (mPlayerState == PLAYER_STATE_LOADING)
        {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0)
            {
                break;
            }
            wait(left);
        }
        return mPlayerState;
    }

    public synchronized int getPlayerState()
    {
        return mPlayerState;
    }

    public synchronized boolean isPlaying()
    {
        return mPlayerState == PLAYER_STATE_PLAYING;
    }

    public synchronized MediaInfo getMediaInfo()
    {
        return mMediaInfo;
    }

    /** The position (milliseconds) the last load asked playback to start at. */
    public synchronized long getStartPosition()
    {
        return mStartPosition;
    }

    /** The playlist text the receiver fetched, lines ending in '\n'; null before or on failure. */
    public synchronized String getPlaylist()
    {
        return mPlaylist;
    }

    public synchronized int getSegmentCount()
    {
        return mSegmentCount;
    }

    /** Why the last load failed; null if it did not. */
    public synchronized String getError()
    {
        return mError;
    }

    @Override
    public synchronized String toString()
    {
        return "RemoteMediaClient{ receiver=" + mReceiverName + ", state=" + mPlayerState + ", segments="
                + mSegmentCount + ", media=" + mMediaInfo + " }";
    }
}
