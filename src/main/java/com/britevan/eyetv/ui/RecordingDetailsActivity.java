/*
 * Shows the recording chosen for display in a single-fragment container, reusing the guide details
 * screen's layout and its static setup helpers. When its UI is built, the fragment reads the
 * recording from the app's recordings store. It then fills the preview footer, title, description
 * and genre, and wires the play and remove buttons.
 */
package com.britevan.eyetv.ui;

import android.os.Bundle;
import android.view.View;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.recordings.Recording;
import com.britevan.eyetv.utils.ActivityUtils;

import java.io.File;

/**
 * A recording of the device, shown with the programme details' helpers: its title, date and
 * duration; it plays or is deleted from here.
 */
public class RecordingDetailsActivity extends FragContainer
{
    public RecordingDetailsActivity()
    {
        // The container inflates the shared simple layout and places the nested Fragment into its
        // fragment view.
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    public static class Fragment extends BasicFragment
    {
        public Fragment()
        {
            super(R.layout.frag_guide_and_recording_details);
        }

        @Override
        public void initializeUi()
        {
            super.initializeUi();
            // The recording is fetched again on each UI build; when none is set, only the caption
            // is shown and the buttons get no listeners.
            final Recording recording = EyeTVApp.Recordings.getRecordingToShow();
            setTopBarCaption(R.string.recordings_section_name);
            if (recording == null)
                return;
            // Dividing by 1000.0 keeps the fraction, so a getStart of 90500 becomes 90.5; the
            // duration is passed on unchanged.
            double start = recording.getStart() / 1000.0;
            GuideDetailsActivity.Fragment.setupLightFont(this);
            GuideDetailsActivity.Fragment.setupFlatButtons(this, true, true);
            GuideDetailsActivity.Fragment.setupFlatPreviewFooter(this, start, recording.getDuration(), recording.getRecordingTitle(), true);
            GuideDetailsActivity.Fragment.setupFlatTitle(this, recording.getRecordingTitle());
            GuideDetailsActivity.Fragment.setupFlatPreview(this, false);
            GuideDetailsActivity.Fragment.setupDescription(this, recording.getEpisodeTitle(), null);
            // A recording gets the default EPG entry colour, since it has no guide entry colour of
            // its own here.
            GuideDetailsActivity.Fragment.setupGenre(this, pglue.kEpgStoreEntryColor_Default);
            findViewById(R.id.buttonplay).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Bundle bundle = new Bundle();
                    // Only the isRecording flag goes to the player; which recording plays is not
                    // carried in the bundle.
                    bundle.putBoolean("isRecording", true);
                    ActivityUtils.startActivity(getActivity(), PlayViewActivity.class, bundle, 0);
                }
            });
            findViewById(R.id.buttonremove).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Removes the file at the captured recording's path, then goes back to the
                    // previous screen or closes the activity.
                    new File(recording.getFilePath()).delete();
                    popPreviousOrCloseActivity();
                }
            });
        }
    }
}
