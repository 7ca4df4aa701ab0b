/*
 * Drives the player's title bar. It shows a caption with the channel number, name and a recording
 * marker, the music-stream volume as a percentage, a zoom-step button and a popup menu. A 1 s
 * timer refreshes the caption and volume so that changes in recording state and volume show up.
 * From the menu the user can pick a channel from a list dialog, toggle closed captions in shared
 * preferences, step the zoom, or open the programme details when the activity has a current event.
 * Only one menu and one channel dialog are tracked, and hidePopupControls dismisses both.
 */
package com.britevan.eyetv.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.Timer;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.recordings.Recordings;
import com.britevan.eyetv.ui.controls.ListItem;

/**
 * The player's title bar: the channel and its programme, the volume, the zoom button and the
 * menu (channels, captions, zoom).
 */
public abstract class PlayViewTitleBarControlBase implements Timer.TimerCallback
{
    private static final int UPDATE_MSEC = 1000;
    private static final int MENU_CHANNELS = 1;
    private static final int MENU_CAPTIONS = 2;
    private static final int MENU_ZOOM = 3;
    /**
     * Item ids; the switch in showMenuPopup maps each back to its action.
     */
    private static final int MENU_PROGRAMME_INFO = 4;

    protected final PlayViewActivity mActivity;
    protected final View mBar;
    private final TextView mCaption;
    private final TextView mVolume;
    private final TextView mScale;
    private final View mMenu;
    private final Timer mUpdateTimer = new Timer(this, UPDATE_MSEC);
    private PopupMenu mMenuPopup = null;
    /**
     * Kept so hidePopupControls can dismiss it.
     */
    private AlertDialog mChannelsPopup = null;
    private Channel mChannel = null;

    protected PlayViewTitleBarControlBase(PlayViewActivity activity, View rootView)
    {
        mActivity = activity;
        mBar = rootView.findViewById(R.id.playview_titlebar);
        mCaption = (TextView) mBar.findViewById(R.id.playview_channel_caption);
        mVolume = (TextView) mBar.findViewById(R.id.playview_volume);
        mScale = (TextView) mBar.findViewById(R.id.playview_scale);
        mMenu = mBar.findViewById(R.id.menu);
        mScale.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mActivity.advanceToNextZoom();
                mActivity.restartControlsDisappearTimer();
            }
        });
        mMenu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mActivity.restartControlsDisappearTimer();
                showMenuPopup();
            }
        });
        // Fills the zoom and volume labels before the first timer tick.
        updateScaleButton();
        updateVolumeUI(false);
    }

    public View findViewById(int id)
    {
        return mBar.findViewById(id);
    }

    public boolean isVisible()
    {
        return mBar.getVisibility() == View.VISIBLE;
    }

    public void show()
    {
        mBar.setVisibility(View.VISIBLE);
    }

    public void hide()
    {
        mBar.setVisibility(View.GONE);
    }

    public void updateOrientation(int orientation)
    {
        mBar.requestLayout();
    }

    public void setChannelButtonCaption(Channel channel)
    {
        mChannel = channel;
        updateCaption();
    }

    private void updateCaption()
    {
        String caption = "";
        // The form of the number string depends on the activity's showChannelIndex value; the name
        // follows after two spaces.
        if (mChannel != null)
            caption = mChannel.getChannelNumberString(mActivity.showChannelIndex()) + "  " + mChannel.getName();
        // The marker is added even with no channel, in which case the caption starts with three
        // spaces and the marker.
        if (Recordings.RecordingState.RecordingRecord == EyeTVApp.Recordings.getRecordingState())
            caption += "   " + mActivity.getString(R.string.playview_recording);
        mCaption.setText(caption);
    }

    /** the record state beside the channel */
    public void updateChannelControls()
    {
        updateCaption();
    }

    public void updateScaleButton()
    {
        EyeTVDevice device = mActivity.getCurrentDevice();
        // The device counts zoom steps from 0, but they are shown from 1; with no device the
        // button shows 1.
        mScale.setText(mActivity.getString(R.string.playview_zoom_step, ((device != null) ? device.getZoomStep() : 0) + 1));
    }

    public void updateVolumeUI(boolean changed)
    {
        AudioManager audio = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        // Kept at 1 or more so the division below can never be by zero. For example, volume 7 of a
        // maximum of 15 gives 7*100/15 = 46 percent, rounded down.
        int max = Math.max(1, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mVolume.setText(mActivity.getString(R.string.playview_volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max));
    }

    public void showMenuPopup()
    {
        // Dismisses any open popup first and shows the bar, so the menu's anchor is visible.
        hidePopupControls();
        show();
        mMenuPopup = new PopupMenu(mActivity, mMenu);
        mMenuPopup.getMenu().add(0, MENU_CHANNELS, 0, R.string.playview_channels);
        mMenuPopup.getMenu().add(0, MENU_CAPTIONS, 1, R.string.playview_captions);
        mMenuPopup.getMenu().add(0, MENU_ZOOM, 2, R.string.playview_zoom);
        // The programme entry appears only when the activity has a current event, which
        // showProgrammeInfo passes on.
        if (mActivity.getCurrentEvent() != null)
            mMenuPopup.getMenu().add(0, MENU_PROGRAMME_INFO, 3, R.string.playview_programme_info);
        mMenuPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                switch (item.getItemId())
                {
                case MENU_CHANNELS:
                    showChannelsPopup();
                    return true;
                case MENU_CAPTIONS:
                    // Captions count as off when the preference is missing. The flipped value is
                    // saved before setClosedCaption applies it.
                    Boolean captions = PlayViewActivity.mClosedCaption.getSharedPreferenceValue(PlayViewActivity.CC_CONSTANT, false);
                    PlayViewActivity.mClosedCaption.setSharedPreferenceValue(PlayViewActivity.CC_CONSTANT, !captions);
                    mActivity.setClosedCaption();
                    return true;
                case MENU_ZOOM:
                    mActivity.advanceToNextZoom();
                    return true;
                case MENU_PROGRAMME_INFO:
                    showProgrammeInfo();
                    return true;
                }
                // Ids not listed are left to the default handling.
                return false;
            }
        });
        mMenuPopup.show();
    }

    /**
     * The details of the programme that plays.
     */
    public void showProgrammeInfo()
    {
        // Stores the event and its channel in Globals before starting the details screen.
        Globals.setCurrentEpgEntry(mActivity.getCurrentEvent(), mActivity.getCurrentUiChannel());
        mActivity.startActivity(new android.content.Intent(mActivity, GuideDetailsActivity.class));
    }

    /**
     * The channel list; a tap zaps to the channel.
     */
    private void showChannelsPopup()
    {
        final ListItem[] items = mActivity.createListOfChannels();
        String[] captions = new String[items.length];
        for (int i = 0; i < items.length; ++i)
            captions[i] = items[i].getCaption();
        mChannelsPopup = new AlertDialog.Builder(mActivity).setTitle(R.string.playview_channels).setItems(captions, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Items map back to channels by id, not by their position in the dialog. If the
                // list or the channel is missing, nothing happens.
                Channel channel = (mActivity.getChannelList() != null) ? mActivity.getChannelList().getChannel((int) items[which].getId()) : null;
                // As with a swipe, a tap zaps only when no recording is playing or being made.
                if ((channel != null) && (Recordings.RecordingState.RecordingNone == EyeTVApp.Recordings.getRecordingState()))
                    mActivity.tuneWithScreenshot(channel, channel);
            }
        }).show();
    }

    public void hidePopupControls()
    {
        if (mMenuPopup != null)
            mMenuPopup.dismiss();
        // Both references are cleared even when already null, so calling this twice is harmless.
        mMenuPopup = null;
        if (mChannelsPopup != null)
            mChannelsPopup.dismiss();
        mChannelsPopup = null;
    }

    public void startUiUpdateTimer()
    {
        mUpdateTimer.startTimer();
    }

    public void stopUiUpdateTimer()
    {
        mUpdateTimer.stopTimer();
    }

    /** the programme line under the channel stops following the time */
    public void stopSubtitleTimer()
    {
        // Stops the same timer as stopUiUpdateTimer, so the caption and volume stop refreshing
        // too.
        mUpdateTimer.stopTimer();
    }

    @Override
    public boolean OnTimer(Timer timer)
    {
        // Polling picks up recording start and stop and volume changes made outside this bar.
        updateCaption();
        updateVolumeUI(false);
        return true;
    }
}
