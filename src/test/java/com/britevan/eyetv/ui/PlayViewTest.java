/*
 * Drives the player activity under Robolectric against a StandInBox tuner that is created for the
 * fixed BOX address before each test and stopped after it. Most tests open the player at a channel
 * index through openPlayer. They then wait through StandInBox.run for the playing condition, which
 * joins tuner state, the GL renderer and the screenshot overlay, and only after that act on keys,
 * the pager, dialogs, casting or settings. The mController and mPlayer fields are shared by the
 * helpers, tearDown and the tests, so each test sets them before using caption() or playing().
 * Several tests reset a tuner flag or global setting they changed before returning.
 */
package com.britevan.eyetv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.portablelib.swig.CEGenericDevice;
import com.britevan.eyetv.portablelib.swig.pglue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import com.britevan.eyetv.StandInBox;

@RunWith(RobolectricTestRunner.class)
public class PlayViewTest
{
    /**
     * The one address that both the StandInBox and tuner() use, so the device the player finds is
     * the one the tests script.
     */
    private static final String BOX = "127.0.0.22";

    private StandInBox mBox;
    private PlayViewActivity mPlayer;
    /**
     * Stays null until a test builds the player, so tearDown can tell whether there is an activity
     * to take down.
     */
    private ActivityController<PlayViewActivity> mController;

    @Before
    public void setUp() throws Exception
    {
        mBox = new StandInBox(BOX);
        // The hub is started only after this test's box exists.
        StandInBox.startHub();
    }

    @After
    public void tearDown()
    {
        // Takes the activity through pause, stop and destroy in the order Android expects after
        // setup; a test that failed before building the player is skipped here rather than
        // throwing.
        if (mController != null)
            mController.pause().stop().destroy();
        // The box is stopped only after the activity is gone.
        mBox.stop();
    }

    private CEGenericDevice tuner()
    {
        // Looked up again on every call, so each check reads the tuner state at that moment.
        return CEGenericDevice.forAddress(BOX);
    }

    private Callable<Boolean> playing(final String channelName)
    {
        return new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // True only when all four hold: the tuner has a channel with this name, the
                // renderer is drawing and the screenshot placeholder is hidden. The null check
                // comes first so a tuner with no channel yet gives false instead of throwing.
                return (tuner().getTunedChannel() != null) && channelName.equals(tuner().getTunedChannel().getName())
                       && mPlayer.mGLRenderer.isRendering() && (PlayViewActivity.mFragmentMiddle.mScreenshot.getVisibility() == View.INVISIBLE);
            }
        };
    }

    private void openPlayer(int channelIndex) throws Exception
    {
        // The channel_index extra is how the player is told which channel to tune, as the hub's
        // own intent in the first test also does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayViewActivity.class).putExtra("channel_index", channelIndex);
        // setup() drives the activity through create, start and resume, so it is on screen when it
        // is returned.
        mController = Robolectric.buildActivity(PlayViewActivity.class, intent).setup();
        mPlayer = mController.get();
    }

    private String caption()
    {
        return ((TextView) mPlayer.findViewById(R.id.playview_channel_caption)).getText().toString();
    }

    @Test
    public void theHubsChannelOpensThePlayerOnIt() throws Exception
    {
        EyeTVMain hub = Robolectric.buildActivity(EyeTVMain.class).setup().get();
        hub.selectFragment(EyeTVMain.CATEGORY_CHANNELS);
        // Idling the main looper lets the channel fragment fill its list before a row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView list = (android.widget.ListView) hub.findViewById(R.id.channel_list);
        // Clicks row 1, which the later waits show to be the same channel that openPlayer(1)
        // tunes.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent started = shadowOf(hub).getNextStartedActivity();
        assertEquals(PlayViewActivity.class.getName(), started.getComponent().getClassName());

        // Builds the player from the intent the hub actually started, so this checks the extras
        // the hub puts in as well as the player.
        mController = Robolectric.buildActivity(PlayViewActivity.class, started).setup();
        mPlayer = mController.get();
        StandInBox.run(playing("ZDF"));
        assertTrue(caption().contains("ZDF"));
        // A value of 1 means the device reports a locked signal; a non-black frame then shows that
        // real picture data reached the renderer.
        assertEquals(1, Globals.getCurrentDevice().getCachedPropertyScalar(pglue.kCEGenericDevicePropertySignalLocked));
        assertTrue(mPlayer.mGLRenderer.getFrameColor() != android.graphics.Color.BLACK);
    }

    @Test
    public void theKeysZapBothWays() throws Exception
    {
        openPlayer(1);
        StandInBox.run(playing("ZDF"));
        // Each key is sent with the controls hidden. Tracing the waits, right goes from index 1 to
        // index 2, and left twice goes back to index 0.
        mPlayer.hideControls();

        mPlayer.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        StandInBox.run(playing("3sat"));
        mPlayer.hideControls();
        mPlayer.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        StandInBox.run(playing("ZDF"));
        mPlayer.hideControls();
        mPlayer.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        StandInBox.run(playing("Das Erste"));
        assertTrue(caption().contains("Das Erste"));

        // With the controls shown and the pager focused, left from index 0 lands on the channel
        // that the radio test opens at index 4, so zapping back wraps around.
        mPlayer.showControls(true);
        mPlayer.findViewById(R.id.pager).requestFocus();
        mPlayer.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // Only the tuned name is checked, not playing(), since the radio test shows this channel
        // draws a black frame.
        StandInBox.run(() -> "Bayern 3".equals(tuner().getTunedChannel().getName()));
    }

    @Test
    public void withoutADeviceThePlayerGoesToTheHub() throws Exception
    {
        // Discovery is stopped before every device is removed, so the player opens with no current
        // device. It must then finish and start the hub.
        Globals.stopIPDeviceDiscovery();
        Globals.removeAllDevices(true);
        openPlayer(0);
        assertTrue(mPlayer.isFinishing());
        assertEquals(EyeTVMain.class.getName(), shadowOf(mPlayer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void swipingThePagerZaps() throws Exception
    {
        openPlayer(0);
        StandInBox.run(playing("Das Erste"));
        PlayViewPager pager = (PlayViewPager) mPlayer.findViewById(R.id.pager);

        pager.beginFakeDrag();
        // A negative drag of 0.8 of the pager width moves one page forward, from item 0 to item 1,
        // and the tuner follows.
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        StandInBox.run(playing("ZDF"));
        assertEquals(1, pager.getCurrentItem());
    }

    /** runs until the player shows the status message */
    private void waitForMessage(final String text) throws Exception
    {
        // The view is found once outside the condition; the condition needs it visible and its
        // text to contain the given phrase, not to equal it.
        final TextView message = (TextView) mPlayer.findViewById(R.id.playview_message);
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return (message.getVisibility() == View.VISIBLE) && message.getText().toString().contains(text);
            }
        });
    }

    @Test
    public void noSignalShowsItsMessage() throws Exception
    {
        // Set before the player opens, so the first tune already meets the state; it is cleared at
        // the end so later tests get a normal signal.
        tuner().setNoSignal(true);
        openPlayer(0);
        waitForMessage("No signal");
        tuner().setNoSignal(false);
    }

    @Test
    public void encryptedChannelShowsItsMessage() throws Exception
    {
        tuner().setEncrypted(true);
        openPlayer(0);
        waitForMessage("This channel is encrypted");
        tuner().setEncrypted(false);
    }

    @Test
    public void aTunerInUseAsksForThePinAndTakesItOver() throws Exception
    {
        // A second client holds the tuner, so opening index 1 must ask for the PIN, and the dialog
        // names that client.
        tuner().setOtherClient("Kitchen");
        openPlayer(1);
        StandInBox.run(() -> mPlayer.isPinDialogVisible());
        final AlertDialogEx dialog = (AlertDialogEx) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.alert_description)).getText().toString().contains("Kitchen"));

        ((EditText) dialog.findViewById(R.id.alert_input)).setText("0000");
        // The first PIN is refused. This shows as a new PIN dialog instance replacing the first
        // one, while the other client still holds the tuner.
        dialog.findViewById(R.id.alert_ok).performClick();
        StandInBox.run(() -> mPlayer.isPinDialogVisible() && (ShadowDialog.getLatestDialog() != dialog));
        assertEquals("Kitchen", tuner().getOtherClient());

        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.alert_input)).setText("1234");
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
        StandInBox.run(playing("ZDF"));
        // The accepted PIN is handed to the device as its steal property, and the player then
        // plays.
        assertEquals("1234", tuner().getPropertyString(pglue.kCEGenericDevicePropertySteal));
    }

    @Test
    public void cancellingThePinClosesThePlayer() throws Exception
    {
        tuner().setOtherClient("Kitchen");
        openPlayer(1);
        StandInBox.run(() -> mPlayer.isPinDialogVisible());
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_cancel).performClick();
        assertTrue(mPlayer.isFinishing());
        tuner().setOtherClient(null);
    }

    @Test
    public void pauseStopsThePictureAndResumeGoesOn() throws Exception
    {
        openPlayer(0);
        StandInBox.run(playing("Das Erste"));
        // The first click pauses. Two idled seconds leave the last valid frame ID unchanged, and
        // after the second click two more seconds must advance it.
        mPlayer.findViewById(R.id.playview_play_pause).performClick();
        assertTrue(Globals.getCurrentDevice().playerIsPaused());
        int frame = Globals.getCurrentDevice().getDrawingThreadsLastValidFrameID();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(frame, Globals.getCurrentDevice().getDrawingThreadsLastValidFrameID());

        mPlayer.findViewById(R.id.playview_play_pause).performClick();
        assertTrue(!Globals.getCurrentDevice().playerIsPaused());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Globals.getCurrentDevice().getDrawingThreadsLastValidFrameID() > frame);
    }

    @Test
    public void theBarsHideAfterSevenSeconds() throws Exception
    {
        openPlayer(0);
        StandInBox.run(playing("Das Erste"));
        // The timer is restarted so the count starts now; idling 8 seconds passes the 7 seconds
        // the name gives, after which both the title bar and the bottom bar are hidden.
        mPlayer.restartControlsDisappearTimer();
        assertTrue(mPlayer.isTitleBarVisible());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(!mPlayer.isTitleBarVisible());
        assertTrue(mPlayer.findViewById(R.id.playview_bottombar).getVisibility() != View.VISIBLE);
    }

    @Test
    public void castingHandsThePlaylistToTheReceiver() throws Exception
    {
        openPlayer(2);
        StandInBox.run(playing("3sat"));
        mPlayer.hideControls();
        // Starts at index 2 and zaps right to index 3 before casting, so the cast must carry the
        // channel that was zapped to, not the one opened.
        mPlayer.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        StandInBox.run(playing("KiKA"));
        mPlayer.findViewById(R.id.media_route_button).performClick();
        // A one-element array lets the anonymous Callable store the client it finds, since a local
        // captured by an inner class must be effectively final.
        final com.google.android.gms.cast.framework.media.RemoteMediaClient[] receiver = new com.google.android.gms.cast.framework.media.RemoteMediaClient[1];
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                receiver[0] = (PlayViewActivity.mCastSession != null) ? PlayViewActivity.mCastSession.getRemoteMediaClient() : null;
                return (receiver[0] != null) && (receiver[0].getMediaInfo() != null);
            }
        });
        // Waits up to 5000 ms for the receiver to load. It must then hold 3 segments while the
        // local player is paused, and the tuner stays tuned with HLS output on.
        receiver[0].waitForLoad(5000);
        assertEquals(3, receiver[0].getSegmentCount());
        assertTrue(Globals.getCurrentDevice().playerIsPaused());
        assertNotNull(tuner().getTunedChannel());
        assertTrue(tuner().isHlsOutput());
        assertEquals("KiKA", receiver[0].getMediaInfo().getMetadata().getString(com.google.android.gms.cast.MediaMetadata.KEY_TITLE));
        assertEquals("application/x-mpegURL", receiver[0].getMediaInfo().getContentType());

        // With no signal, pressing the cast button again must fall back to the player's own
        // no-signal message.
        tuner().setNoSignal(true);
        mPlayer.findViewById(R.id.media_route_button).performClick();
        waitForMessage("No signal");
        tuner().setNoSignal(false);
    }

    @Test
    public void aFailedPlaylistFetchDropsTheCastAndPlaysOn() throws Exception
    {
        openPlayer(0);
        StandInBox.run(playing("Das Erste"));
        mPlayer.findViewById(R.id.media_route_button).performClick();
        StandInBox.run(() -> (PlayViewActivity.mCastSession != null) && PlayViewActivity.mCastSession.isConnected());
        // Turning HLS output off makes the playlist fetch fail; the cast session must be dropped
        // to null and local playback must return with no message shown.
        tuner().setHlsOutput(false);
        StandInBox.run(() -> PlayViewActivity.mCastSession == null);
        StandInBox.run(playing("Das Erste"));
        assertTrue(mPlayer.findViewById(R.id.showMessage).getVisibility() != View.VISIBLE);
    }

    @Test
    public void anEmergencyAlertIsShown() throws Exception
    {
        openPlayer(0);
        StandInBox.run(playing("Das Erste"));
        // The alert text sent from the box must appear unchanged as the description of an
        // AlertDialogEx that is showing.
        tuner().sendEmergencyAlert("Storm warning");
        StandInBox.run(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return (ShadowDialog.getLatestDialog() instanceof AlertDialogEx) && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals("Storm warning", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_description)).getText().toString());
    }

    @Test
    public void aRestrictedProgrammeIsHiddenByParentalControl() throws Exception
    {
        // Enabled before opening so the player applies it from the start; once content is
        // restricted the frame is black, and clearing the restriction brings the picture back.
        Settings.Global.ParentalControlEnabled.setValue(true);
        openPlayer(0);
        StandInBox.run(playing("Das Erste"));
        tuner().setContentRestricted(true);
        waitForMessage("parental control");
        assertTrue(Globals.getParentalControl().getContentRestricted());
        assertEquals(android.graphics.Color.BLACK, mPlayer.mGLRenderer.getFrameColor());
        tuner().setContentRestricted(false);
        StandInBox.run(playing("Das Erste"));
        assertTrue(mPlayer.mGLRenderer.getFrameColor() != android.graphics.Color.BLACK);
        Settings.Global.ParentalControlEnabled.setValue(false);
    }

    @Test
    public void aRadioChannelShowsItsRadioState() throws Exception
    {
        // The channel at index 4 is a radio channel; it is not awaited with playing(), because its
        // frame stays black.
        openPlayer(4);
        waitForMessage("Radio");
        assertEquals("Bayern 3", tuner().getTunedChannel().getName());
        assertEquals(android.graphics.Color.BLACK, mPlayer.mGLRenderer.getFrameColor());
    }

    @Test
    public void audioPlaysOnInTheBackground() throws Exception
    {
        Settings.Global.PlayAudioInBackground.setValue(true);
        openPlayer(0);
        StandInBox.run(playing("Das Erste"));
        // Only the controller is paused and the activity is not stopped; 4 seconds later the tuner
        // must still hold the same channel.
        mController.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Das Erste", tuner().getTunedChannel().getName());
        Settings.Global.PlayAudioInBackground.setValue(false);
    }

    @Test
    public void theProgrammeInfoOpensItsDetails() throws Exception
    {
        openPlayer(0);
        StandInBox.run(playing("Das Erste"));
        assertNotNull(mPlayer.getCurrentEvent());
        // Opening the programme info must start the guide details for the current event. The test
        // checks that the details show the same title, a date line ending in the channel name, and
        // a visible genre.
        PlayViewActivity.mTitleBarControl.showProgrammeInfo();

        Intent started = shadowOf(mPlayer).getNextStartedActivity();
        assertEquals(GuideDetailsActivity.class.getName(), started.getComponent().getClassName());
        GuideDetailsActivity details = Robolectric.buildActivity(GuideDetailsActivity.class, started).setup().get();
        assertEquals(mPlayer.getCurrentEvent().getTitle(), ((TextView) details.findViewById(R.id.title_flat)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.date_flat)).getText().toString().endsWith("Das Erste"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.genretext).getVisibility());
    }
}
