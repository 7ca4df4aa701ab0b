package com.britevan.eyetv.recordings;

/**
 * The app's recordings.
 */
public class Recordings
{
    public Recordings()
    {
    }
}
