/*
 * Records live TV with the player's record button and checks that the recordings are listed and
 * play back, once for local files and once for the box's own storage. setUp resets the recording
 * state and starts the hub with a fresh box. Each test opens PlayViewActivity through openPlayer,
 * which keeps the controller so tearDown can shut down the last player. receiving is polled before
 * each recording; it checks that the box is tuned to the named channel and that frames are being
 * drawn.
 */
package com.britevan.eyetv.recordings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.swig.CEGenericDevice;
import com.britevan.eyetv.ui.EyeTVMain;
import com.britevan.eyetv.ui.PlayViewActivity;
import com.britevan.eyetv.ui.SettingsTest;
import com.britevan.eyetv.utils.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import com.britevan.eyetv.StandInBox;

@RunWith(RobolectricTestRunner.class)
public class RecordingsTest
{
    private static final String BOX = "127.0.0.32";

    private StandInBox mBox;
    private EyeTVMain mHub;
    /**
     * Controller of the latest player; tearDown pauses, stops and destroys it when one was opened.
     */
    private ActivityController<PlayViewActivity> mController;

    @Before
    public void setUp() throws Exception
    {
        mBox = new StandInBox(BOX);
        // Clears any recording state left by an earlier test, so the first click on record starts
        // a recording.
        EyeTVApp.Recordings.setRecordState(Recordings.RecordingState.RecordingNone);
        mHub = StandInBox.startHub();
    }

    @After
    public void tearDown()
    {
        if (mController != null)
            mController.pause().stop().destroy();
        mBox.stop();
    }

    private PlayViewActivity openPlayer(Intent intent) throws Exception
    {
        // setClass fills in the component on the caller's intent and keeps the extras already put
        // on it.
        mController = Robolectric.buildActivity(PlayViewActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), PlayViewActivity.class)).setup();
        return mController.get();
    }

    private static Callable<Boolean> receiving(final String channelName)
    {
        return new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Takes the tuned channel from the box side and a drawn frame from the app's
                // current device, so both the tune and the video path are checked.
                CEGenericDevice tuner = CEGenericDevice.forAddress(BOX);
                return (tuner.getTunedChannel() != null) && channelName.equals(tuner.getTunedChannel().getName())
                       && (Globals.getCurrentDevice().getDrawingThreadsLastValidFrameID() > 0);
            }
        };
    }

    /** records for a few seconds with the player's record button */
    private static void record(Activity player) throws Exception
    {
        player.findViewById(R.id.playview_record).performClick();
        assertEquals(Recordings.RecordingState.RecordingRecord, EyeTVApp.Recordings.getRecordingState());
        // One real second lets the recording threads write; the looper's clock then moves three
        // seconds so timed UI work comes due.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A second click on the same button stops the recording.
        player.findViewById(R.id.playview_record).performClick();
        assertEquals(Recordings.RecordingState.RecordingNone, EyeTVApp.Recordings.getRecordingState());
    }

    @Test
    public void twoChannelsRecordedOnTheDeviceAreListedAndPlay() throws Exception
    {
        PlayViewActivity player = openPlayer(new Intent().putExtra("channel_index", 0));
        StandInBox.run(receiving("Das Erste"));
        record(player);
        player.hideControls();
        // The right key moves the player to the next channel, and the wait on that channel's name
        // confirms the move.
        player.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        StandInBox.run(receiving("ZDF"));
        record(player);

        EyeTVApp.Recordings.updateRecordings(true);
        // Newest first: the second recording, of the second channel, is at index 0.
        assertEquals(2, EyeTVApp.Recordings.getRecordings().size());
        Recording zdf = EyeTVApp.Recordings.getRecordings().get(0);
        assertEquals("ZDF", zdf.getRecordingTitle());
        assertEquals("Das Erste", EyeTVApp.Recordings.getRecordings().get(1).getRecordingTitle());
        assertTrue(zdf.getDuration() > 0);
        // The live player is closed here, so tearDown has only the playback player left to close.
        mController.pause().stop().destroy();

        EyeTVApp.Recordings.setRecordingToShow(zdf);
        // isRecording makes the player play the recording set above instead of live TV.
        final PlayViewActivity playback = openPlayer(new Intent().putExtra("isRecording", true));
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return playback.getCurrentDevice().getDrawingThreadsLastValidFrameID() > 0;
            }
        });
        assertEquals(Recordings.RecordingState.RecordingPlay, EyeTVApp.Recordings.getRecordingState());
        // Deleting the file makes the Recording report itself deleted; the other file is removed
        // too, so no recording is left for later tests.
        new File(zdf.getFilePath()).delete();
        assertTrue(zdf.isDeleted());
        new File(EyeTVApp.Recordings.getRecordings().get(1).getFilePath()).delete();
    }

    @Test
    public void aRecordingOnTheBoxStorageIsListedAndPlays() throws Exception
    {
        mHub.selectFragment(EyeTVMain.CATEGORY_SETTINGS);
        shadowOf(Looper.getMainLooper()).idle();
        SettingsTest.row(mHub, mHub.getString(R.string.file_source)).performClick();
        // Picks the second entry of the file source dialog; the settings row then names the box's
        // storage.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Netstream storage", SettingsTest.extra(SettingsTest.row(mHub, mHub.getString(R.string.file_source))));
        PlayViewActivity player = openPlayer(new Intent().putExtra("channel_index", 1));
        StandInBox.run(receiving("ZDF"));
        record(player);
        // The recording reaches the box asynchronously, so the test polls until exactly one box
        // recording exists whose name starts with the channel name and a space.
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return (NasRecordings.getNasRecordings().size() == 1) && NasRecordings.getNasRecordings().get(0).getFileName().startsWith("ZDF ");
            }
        });
        NasRecording stored = NasRecordings.getNasRecordings().get(0);
        // Choosing the box's storage makes FileUtil's host the box's address.
        assertEquals(BOX, FileUtil.ip);
        mController.pause().stop().destroy();

        // Builds a URL through FileUtil's host and port for the stored file; substring(6) drops
        // the first six characters of its stored path.
        EyeTVApp.Recordings.setRecordingToShow(new Recording("http://" + FileUtil.ip + ":" + FileUtil.port + "/smb=;:@" + stored.getFilePath().substring(6), false));
        final PlayViewActivity playback = openPlayer(new Intent().putExtra("isRecording", true));
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return playback.getCurrentDevice().getDrawingThreadsLastValidFrameID() > 0;
            }
        });
        // Clears the player's saved recording preferences, so later tests start without them.
        RuntimeEnvironment.getApplication().getSharedPreferences(PlayViewActivity.SP_RECORDING, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
