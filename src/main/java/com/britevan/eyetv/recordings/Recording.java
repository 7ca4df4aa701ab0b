/*
 * Wraps a path or URL together with a native stored-recording object and derives display text from
 * the file name: the title is the name before a trailing timestamp, the episode title is that
 * timestamp. Size, time and deletion are read from the file system only for local recordings;
 * remote ones report zero and are never deleted.
 */
package com.britevan.eyetv.recordings;

import android.graphics.Bitmap;

import com.britevan.eyetv.portablelib.swig.RecordingSWI;

import java.io.File;

/**
 * One recording: a file of the recordings folder ("<channel> <yyyy-MM-dd HH-mm-ss>.ts"), or a
 * recording on network storage reached by its URL.
 */
public class Recording
{
    /**
     * Assumed rate for turning file size into a duration; 1,000,000 bytes gives 2 seconds.
     */
    private static final long BYTES_PER_SECOND = 500000;

    private final String mPath;
    private final boolean mLocal;
    private final RecordingSWI mStoredRecording;

    public Recording(String pathOrUrl, boolean local)
    {
        mPath = pathOrUrl;
        mLocal = local;
        mStoredRecording = new RecordingSWI(pathOrUrl);
    }

    public RecordingSWI getStoredRecording()
    {
        return mStoredRecording;
    }

    public String getFilePath()
    {
        return mPath;
    }

    public long getId()
    {
        // The id is the path's hash, so equal paths share an id and different paths may collide.
        return mPath.hashCode();
    }

    private String getName()
    {
        String name = mPath.substring(mPath.lastIndexOf('/') + 1);
        return name.endsWith(".ts") ? name.substring(0, name.length() - 3) : name;
    }

    /** the channel's name */
    public String getRecordingTitle()
    {
        String name = getName();
        // The timestamp with its leading space, " yyyy-MM-dd HH-mm-ss", is 20 characters, which is
        // what gets cut; a name without it is returned whole.
        return name.matches(".* \\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d") ? name.substring(0, name.length() - 20) : name;
    }

    /** when it was recorded */
    public String getEpisodeTitle()
    {
        String name = getName();
        // When no timestamp matched, the title is the whole name, so this is empty.
        return name.substring(getRecordingTitle().length()).trim();
    }

    public Bitmap getThumbnailBitmap()
    {
        return null;
    }

    public boolean isDeleted()
    {
        return mLocal && !new File(mPath).exists();
    }

    /** ms since 1970 */
    public long getStart()
    {
        return mLocal ? new File(mPath).lastModified() : 0;
    }

    /** seconds */
    public double getDuration()
    {
        return mLocal ? (double) new File(mPath).length() / BYTES_PER_SECOND : 0;
    }
}
