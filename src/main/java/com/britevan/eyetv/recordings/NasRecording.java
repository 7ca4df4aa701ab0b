package com.britevan.eyetv.recordings;

/**
 * A recording on the network storage of the tuner box.
 */
public class NasRecording
{
}
