/*
 * Keeps the player's recording state, the recording to show, and a lazily loaded list of local
 * recordings. getRecordings loads the folder on first use. updateRecordings(true) always reloads,
 * while false loads only if nothing was loaded yet. The returned list is the live one, cleared and
 * refilled in place on each reload.
 */
package com.britevan.eyetv.recordings;

import com.britevan.eyetv.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's recordings (the files of the recordings folder) and what the player does with them.
 */
public class Recordings
{
    public enum RecordingState
    {
        RecordingNone,
        RecordingPlay,
        RecordingRecord
    }

    private RecordingState mRecordingState = RecordingState.RecordingNone;
    private Recording mRecordingToShow = null;
    private final List<Recording> mRecordings = new ArrayList<Recording>();
    private boolean mLoaded = false;

    public Recordings()
    {
    }

    public RecordingState getRecordingState()
    {
        return mRecordingState;
    }

    public void setRecordState(RecordingState state)
    {
        mRecordingState = state;
    }

    public Recording getRecordingToShow()
    {
        return mRecordingToShow;
    }

    public void setRecordingToShow(Recording recording)
    {
        mRecordingToShow = recording;
    }

    /** the list itself, read from the folder the first time */
    public List<Recording> getRecordings()
    {
        if (!mLoaded)
            updateRecordings(true);
        return mRecordings;
    }

    /**
     * Reads the recordings folder again, newest first.
     */
    public void updateRecordings(boolean force)
    {
        if (!force && mLoaded)
            return;
        // The flag is set before listing, so an unreadable folder leaves an empty list that counts
        // as loaded; later non-forced calls do not retry.
        mLoaded = true;
        mRecordings.clear();
        File[] files = new File(StorageUtils.getRecordingPath()).listFiles();
        // listFiles returns null when the path is not a readable directory.
        if (files == null)
            return;
        for (File file : files)
        {
            // Only regular files ending in .ts are kept; subfolders and other files are skipped.
            if (file.isFile() && file.getName().endsWith(".ts"))
                mRecordings.add(new Recording(file.getAbsolutePath(), true));
        }
        java.util.Collections.sort(mRecordings, new java.util.Comparator<Recording>()
        {
            @Override
            public int compare(Recording a, Recording b)
            {
                // Comparing b to a orders by file modification time descending, newest first.
                return Long.compare(b.getStart(), a.getStart());
            }
        });
    }
}
