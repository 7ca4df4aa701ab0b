/*
 * Immutable record of one network-storage recording: file name, path, creation time and duration,
 * all fixed at construction.
 */
package com.britevan.eyetv.recordings;

/**
 * A recording on the network storage of the tuner box.
 */
public class NasRecording
{
    private final String mFileName;
    private final String mFilePath;
    private final long mCreateDate;
    private final long mDuration;

    public NasRecording(String fileName, String filePath, long createDate, long duration)
    {
        mFileName = fileName;
        mFilePath = filePath;
        mCreateDate = createDate;
        mDuration = duration;
    }

    public String getFileName()
    {
        return mFileName;
    }

    /** smb://host/share/... */
    public String getFilePath()
    {
        return mFilePath;
    }

    /** ms since 1970 */
    public Long getCreateDate()
    {
        // The stored long is boxed into a Long on each call, so the result is never null.
        return mCreateDate;
    }

    /** seconds */
    public Long getDuration()
    {
        return mDuration;
    }
}
