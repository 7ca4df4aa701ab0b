package com.britevan.eyetv.recordings;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * The recordings on the network storage of the tuner box.
 */
public class NasRecordings
{
    private static final List<NasRecording> mNasRecordings = new ArrayList<NasRecording>();

    public static List<NasRecording> getNasRecordings()
    {
        return mNasRecordings;
    }

    /**
     * Reads the box's recording list again; the handler, when given, gets an empty message when
     * it is done.
     */
    public static void updateNasRecordings(String deviceIp, Handler handler, Object tag)
    {
    }
}
