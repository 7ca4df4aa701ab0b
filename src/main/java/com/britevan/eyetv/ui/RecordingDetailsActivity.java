package com.britevan.eyetv.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.R;
import com.britevan.eyetv.recordings.Recording;
import com.britevan.eyetv.utils.ActivityUtils;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * A recording of the device: its title, date and duration; it plays or is deleted from here.
 */
public class RecordingDetailsActivity extends FragContainer
{
    public RecordingDetailsActivity()
    {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    public static class Fragment extends BasicFragment
    {
        public Fragment()
        {
            super(R.layout.frag_recording_details);
        }

        @Override
        public void initializeUi()
        {
            super.initializeUi();
            final Recording recording = EyeTVApp.Recordings.getRecordingToShow();
            setTopBarCaption(R.string.recordings_section_name);
            if (recording == null)
                return;
            ((TextView) findViewById(R.id.title)).setText(recording.getRecordingTitle());
            ((TextView) findViewById(R.id.starttime)).setText(DateFormat.getDateTimeInstance().format(new Date(recording.getStart())));
            ((TextView) findViewById(R.id.duration)).setText(getString(R.string.recording_duration, (int) Math.ceil(recording.getDuration() / 60)));
            findViewById(R.id.buttonplay).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isRecording", true);
                    ActivityUtils.startActivity(getActivity(), PlayViewActivity.class, bundle, 0);
                }
            });
            findViewById(R.id.buttonremove).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    new File(recording.getFilePath()).delete();
                    popPreviousOrCloseActivity();
                }
            });
        }
    }
}
