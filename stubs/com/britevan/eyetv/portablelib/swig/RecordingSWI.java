/*
 * Stand-in for the native portable library (libportable_britevan), which is not available here:
 * a SWIG proxy type of its Java API, in plain Java.
 */
package com.britevan.eyetv.portablelib.swig;

/**
 * A stored recording: the recording file, or the URL of one on network storage.
 */
public class RecordingSWI
{
    private final String mPath;

    public RecordingSWI(String path)
    {
        mPath = path;
    }

    public String getPath()
    {
        return mPath;
    }
}
