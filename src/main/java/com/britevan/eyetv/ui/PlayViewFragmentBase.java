/*
 * Defines the pages of the player's pager. The base page holds a channel and some display flags,
 * and apply pushes them onto its views. Every setter ends with apply, which does nothing until
 * onCreateView has found the views, so state set early appears once the page is created. The
 * middle, inner page adds a current-programme line taken from the EPG, device status text (signal,
 * battery, charging), a play/pause toggle for the classic UI, and a 5 s timer that refreshes the
 * programme line. Its info line joins the channel name, the programme and the device info.
 */
package com.britevan.eyetv.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.Timer;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.swig.EPGEntry;

import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * A page of the player's pager: a channel's screenshot and caption. The pages beside the middle
 * one show the channels a swipe goes to.
 */
public class PlayViewFragmentBase extends Fragment
{
    /**
     * apply treats a non-null value as the sign that the views exist, and casts it to ImageView.
     */
    public View mScreenshot = null;
    protected View mProgress = null;
    protected TextView mMessage = null;
    protected TextView mChannelInfo = null;

    protected Channel mChannel = null;
    protected boolean mShowScreenshot = true;
    protected boolean mShowProgress = false;
    /**
     * Null hides the message view; any other value, even an empty one, shows it.
     */
    protected String mMessageText = null;
    protected boolean mShowInfo = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frag_playview_page, container, false);
        mScreenshot = view.findViewById(R.id.playview_screenshot);
        mProgress = view.findViewById(R.id.playview_progress);
        mMessage = (TextView) view.findViewById(R.id.playview_message);
        mChannelInfo = (TextView) view.findViewById(R.id.playview_channel_info);
        apply();
        return view;
    }

    public void setChannel(Channel channel)
    {
        mChannel = channel;
        apply();
    }

    protected String getInfoText()
    {
        return (mChannel != null) ? mChannel.getName() : "";
    }

    /**
     * Shows the page's state on its views, once they exist.
     */
    protected void apply()
    {
        if (mScreenshot == null)
            return;
        // A null bitmap clears the image.
        Bitmap screenshot = (mChannel != null) ? mChannel.getScreenshot() : null;
        ((ImageView) mScreenshot).setImageBitmap(screenshot);
        // INVISIBLE keeps the screenshot's layout space, unlike GONE, which the other views use.
        mScreenshot.setVisibility(mShowScreenshot ? View.VISIBLE : View.INVISIBLE);
        mProgress.setVisibility(mShowProgress ? View.VISIBLE : View.GONE);
        mMessage.setText(mMessageText);
        mMessage.setVisibility((mMessageText != null) ? View.VISIBLE : View.GONE);
        mChannelInfo.setText(getInfoText());
        // The line hides when the controls are hidden or when there is no text, for example with
        // no channel.
        mChannelInfo.setVisibility(mShowInfo && (getInfoText().length() > 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * The play/pause control of the classic UI's page.
     */
    public static class PlayerMediaControl
    {
        public final CompoundButton mPlayAndPauseButton;

        public PlayerMediaControl(CompoundButton playAndPauseButton)
        {
            mPlayAndPauseButton = playAndPauseButton;
        }

        public boolean isInTrickPlayMode()
        {
            // Reads the activity's static bottom bar, so that bar must already exist when this is
            // called.
            return PlayViewActivity.mBottomBarControl.isInTrickPlayMode();
        }
    }

    /**
     * The middle page: the live picture (or the screenshot until it comes), the status message,
     * the spinner and the current programme.
     */
    public static class PlayViewFragmentInner extends PlayViewFragmentBase implements Timer.TimerCallback
    {
        /**
         * Period for refreshing the current-programme line.
         */
        private static final int UPDATE_MSEC = 5000;

        public PlayerMediaControl mPlayerMediaControl = null;
        private final Timer mUpdateTimer = new Timer(this, UPDATE_MSEC);
        /**
         * False means the page's channel is not the one in the bars. No EPG lookup is then done
         * and the programme line stays empty.
         */
        private boolean mUiChannel = true;
        private String mDeviceInfo = "";
        private String mEventInfo = "";
        /**
         * -1 means not yet known. Charging starts at 0, and because negative inputs are ignored it
         * never becomes negative.
         */
        private int mSignalQuality = -1, mBatteryLevel = -1, mChargingState = 0;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            CompoundButton playPause = (CompoundButton) view.findViewById(R.id.playview_media_play_pause);
            // Only the classic UI shows this toggle; the flat UI hides it.
            playPause.setVisibility(Config.isFlatUiEnabled() ? View.GONE : View.VISIBLE);
            mPlayerMediaControl = new PlayerMediaControl(playPause);
            playPause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean playing)
                {
                    // isPressed tells a user's tap apart from setChecked calls made by code, so
                    // programmatic updates do not pause or resume the player. Checked means
                    // playing.
                    if (button.isPressed())
                        ((PlayViewActivity) getActivity()).playerSetPaused(!playing);
                }
            });
            // the channel may have been set before the page was attached
            updateCurrentEvent();
            apply();
            return view;
        }

        /**
         * Looks up the programme that runs now on the channel (when it is the one in the bars);
         * done when the channel changes and on the update timer, not on every redraw.
         */
        private void updateCurrentEvent()
        {
            mEventInfo = "";
            if (mChannel == null)
                return;
            // EPG times are UTC seconds. The one-second window from now asks for entries running
            // at this moment, and the first one returned is used.
            long now = System.currentTimeMillis() / 1000;
            Vector<EPGEntry> events = mUiChannel ? Globals.getEpgForChannel(mChannel, true, now, now + 1) : new Vector<EPGEntry>();
            if (events.isEmpty())
                return;
            DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT);
            EPGEntry event = events.get(0);
            // Seconds are cast to long before multiplying by 1000, so large values do not overflow
            // int. For example, 3,000,000 s gives 3,000,000,000 ms, which is past int's limit of
            // 2,147,483,647.
            mEventInfo = "  " + event.getTitle() + "  " + time.format(new Date((long) event.getStartTimeUTC() * 1000))
                         + " - " + time.format(new Date((long) event.getEndTimeUTC() * 1000));
            // The event is passed on only when the host is a PlayViewActivity.
            if (getActivity() instanceof PlayViewActivity)
                ((PlayViewActivity) getActivity()).updateCurrentEvent(event);
        }

        @Override
        protected String getInfoText()
        {
            // Both the programme part and the device part start with two spaces, so all three
            // pieces read as one line.
            return (mChannel == null) ? "" : mChannel.getName() + mEventInfo + mDeviceInfo;
        }

        public void showProgress(boolean show)
        {
            mShowProgress = show;
            apply();
        }

        public void updateUIForChannel(Channel channel, boolean unused, boolean isUiChannel)
        {
            mChannel = channel;
            mUiChannel = isUiChannel;
            updateCurrentEvent();
            apply();
        }

        public void showScreenshot(Channel channel)
        {
            // The programme is looked up again only when the channel changes, so repeated calls
            // for the same channel skip the EPG query.
            if (mChannel != channel)
            {
                mChannel = channel;
                updateCurrentEvent();
            }
            mShowScreenshot = true;
            apply();
        }

        /** the live picture instead of the screenshot */
        public void showOpenGL(boolean show)
        {
            mShowScreenshot = !show;
            apply();
        }

        public void showMessageDialog(String message)
        {
            mMessageText = message;
            apply();
        }

        public void hideMessageDialog()
        {
            mMessageText = null;
            apply();
        }

        public void showControls(boolean showProgress)
        {
            mShowInfo = true;
            apply();
        }

        public void hideControls()
        {
            mShowInfo = false;
            apply();
        }

        public void startUpdateTimer()
        {
            mUpdateTimer.startTimer();
        }

        public void stopUpdateTimer()
        {
            mUpdateTimer.stopTimer();
        }

        @Override
        public boolean OnTimer(Timer timer)
        {
            // Keeps the programme line in step with the schedule even when the channel does not
            // change.
            updateCurrentEvent();
            apply();
            return true;
        }

        /** -1: unknown */
        public void setDeviceInfo(int signalQuality, int batteryLevel, int chargingState)
        {
            // A negative argument keeps the stored value, so each adapter setter can change one
            // field by passing -1 for the other two.
            mSignalQuality = (signalQuality >= 0) ? signalQuality : mSignalQuality;
            mBatteryLevel = (batteryLevel >= 0) ? batteryLevel : mBatteryLevel;
            mChargingState = (chargingState >= 0) ? chargingState : mChargingState;
            StringBuilder info = new StringBuilder();
            // getString needs an attached fragment. While detached, the text is emptied but the
            // stored values remain, so the next call made while attached shows them again.
            if (getActivity() != null)
            {
                if (mSignalQuality >= 0)
                    info.append("  ").append(getString(R.string.playview_signal, mSignalQuality));
                if (mBatteryLevel >= 0)
                    info.append("  ").append(getString(R.string.playview_battery, mBatteryLevel));
                // Only a positive charging state adds the charging text; zero adds nothing.
                if (mChargingState > 0)
                    info.append("  ").append(getString(R.string.playview_charging));
            }
            mDeviceInfo = info.toString();
            apply();
        }
    }
}
