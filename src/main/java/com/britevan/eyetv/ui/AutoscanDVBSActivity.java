/*
 * Runs a satellite channel scan. scanStart gathers the transponders of the chosen DiSEqC positions
 * and starts the device's asynchronous autoscan. The device reports through ScanCallbackHandler,
 * which moves each report onto the main thread, where the fragment updates the progress bar and
 * the names of found channels. Cancelling only sets a flag that the scan polls. A finished,
 * uncancelled scan replaces every stored channel list with its result.
 */
package com.britevan.eyetv.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.SatelliteFrequencies;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.swig.IntVector;
import com.britevan.eyetv.portablelib.swig.tCESystemType;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.FadingTextView;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.UIUtils;

public class AutoscanDVBSActivity extends FragContainer
{
    public AutoscanDVBSActivity()
    {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    /**
     * The DVB-S scan of the DiSEqC positions chosen on the set-up screen (extra useDiseqPos): it
     * starts at once, shows its progress and the channels it finds like the DVB-T scan, and
     * keeps them as the channel list. Its button cancels the scan, then scans again or, once
     * channels were found, goes to live TV.
     */
    public static class Fragment extends BasicFragment implements EyeTVDevice.AutoscanListener
    {
        /**
         * Hands the portable library's autoscan reports, which come on its thread, to the target
         * on the main thread; whether to abort is asked at once.
         */
        public static class ScanCallbackHandler extends Handler implements EyeTVDevice.AutoscanListener
        {
            private final EyeTVDevice.AutoscanListener mTarget;

            public ScanCallbackHandler(EyeTVDevice.AutoscanListener target)
            {
                super(Looper.getMainLooper());
                mTarget = target;
            }

            @Override
            public void OnAutoscanStarted()
            {
                // Reports are posted to the main looper in arrival order, so the fragment sees
                // them in the order the scan sent them.
                post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mTarget.OnAutoscanStarted();
                    }
                });
            }

            @Override
            public void OnAutoscanFinished(final Channel[] result)
            {
                post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mTarget.OnAutoscanFinished(result);
                    }
                });
            }

            @Override
            public void OnAutoscanProgress(final int currentIndex, final int total)
            {
                post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mTarget.OnAutoscanProgress(currentIndex, total);
                    }
                });
            }

            @Override
            public void OnAutoscanFoundChannels(final String[] channelNames)
            {
                post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mTarget.OnAutoscanFoundChannels(channelNames);
                    }
                });
            }

            @Override
            public void OnAutoscanError(final int errorCode)
            {
                post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mTarget.OnAutoscanError(errorCode);
                    }
                });
            }

            /**
             * Not posted, because the scan needs the answer at once, so it is read on the caller's
             * thread; mCancelled is volatile, so a cancel set on the main thread is seen there.
             */
            @Override
            public boolean ShouldAbortAutoscan()
            {
                return mTarget.ShouldAbortAutoscan();
            }
        }

        /**
         * The progress bar's range, finer than a percentage, into which each progress report is
         * scaled.
         */
        private static final int CHANNEL_PROGRESS_MAX = 10000;

        private final EyeTVDevice mDevice = Globals.getCurrentDevice();
        private final ScanCallbackHandler mHandler = new ScanCallbackHandler(this);
        private ProgressBar mProgress = null;
        private Button mScanBtn = null;
        private TextView mScanResults = null;
        private FadingTextView mScanFoundChannel = null;
        /**
         * While mScanning is set the button cancels; once a complete scan has found channels,
         * mChannelsFound makes it lead to live TV; otherwise it rescans.
         */
        private boolean mScanning = false;
        /**
         * Written on the main thread and read by ShouldAbortAutoscan on the scan's thread.
         */
        private volatile boolean mCancelled = false;
        private boolean mChannelsFound = false;

        public Fragment()
        {
            super(Config.isFlatUiEnabled() ? R.layout.frag_autoscan_dvbt_flat : R.layout.frag_autoscan_dvbt);
        }

        @Override
        public void setupUI()
        {
            setTopBarCaption(R.string.caption_autoscan_dvbs);
            setTopBarBackButtonVisible(true);
            // The DVB-T layout is reused, so its country button is hidden, and the country comes
            // from the stored setting.
            findViewById(R.id.button_country).setVisibility(View.GONE);
            FlatUiUtils.updateScanLogo(getResources().getConfiguration().orientation, (ImageView) findViewById(R.id.scanlogo));
            mProgress = (ProgressBar) findViewById(R.id.progress);
            mProgress.setMax(CHANNEL_PROGRESS_MAX);
            mScanResults = (TextView) findViewById(R.id.scan_results);
            mScanFoundChannel = (FadingTextView) findViewById(R.id.scan_found_channel);
            mScanBtn = (Button) findViewById(R.id.button_scan);
            mScanBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View button)
                {
                    // Only raises the flag; the scan ends when its thread next asks
                    // ShouldAbortAutoscan and then reports back.
                    if (mScanning)
                    {
                        mCancelled = true;
                    }
                    else if (mChannelsFound)
                    {
                        // Opens the hub on the channels category with the back stack cleared, so
                        // the back key does not return to the scan.
                        Settings.Global.LastSelectedCategory.setValue(EyeTVMain.CATEGORY_CHANNELS);
                        ActivityUtils.startActivityAndClearBackstack(getActivity(), EyeTVMain.class);
                    }
                    else
                    {
                        scanStart();
                    }
                }
            });
            // The scan starts as soon as the screen is set up.
            scanStart();
        }

        /**
         * Scans the transponders of every chosen position that has a satellite (and, unless
         * remote controlled, is to be scanned) in one go.
         */
        private void scanStart()
        {
            // Without a current device nothing starts, and the screen stays in its initial state.
            if (mDevice == null)
                return;
            // The satellite frequency tables are created once and kept in Globals for later scans.
            SatelliteFrequencies satellites = Globals.getSatelliteFrequencies();
            if (satellites == null)
            {
                satellites = new SatelliteFrequencies();
                Globals.setSatelliteFrequencies(satellites);
            }
            boolean[] useDiseqPos = getActivity().getIntent().getBooleanArrayExtra("useDiseqPos");
            IntVector scanList = new IntVector();
            // A missing extra selects no position, and the scan is then started with an empty
            // transponder list.
            for (int i = 0; (useDiseqPos != null) && (i < useDiseqPos.length); ++i)
            {
                // With Feature.RemoteControl every chosen position is scanned; otherwise that
                // position's stored ScanSatellites flag must also be set. E.g. chosen {true, true,
                // false, false} with flags {true, false, ...} scans only position 0.
                if (useDiseqPos[i] && (Feature.RemoteControl || Settings.Global.ScanSatellites.getValue(i)))
                {
                    IntVector transponders = satellites.getScanList(i);
                    for (int j = 0; j < transponders.size(); ++j)
                        scanList.add(transponders.get(j));
                }
            }

            mScanning = true;
            mCancelled = false;
            keepScreenOn(true, true);
            mScanResults.setText(R.string.autotune_progress);
            mProgress.setProgress(0);
            mProgress.setVisibility(View.VISIBLE);
            mScanBtn.setText(R.string.cancel_scan);
            mScanFoundChannel.startAnimation();
            mDevice.setAutoscanListener(mHandler);
            // The transponders of all positions go into one list, so a single scan covers them
            // all.
            mDevice.startAutoscanAsync(Settings.Global.LastSelectedCountry.getValue(), tCESystemType.kCESystemType_DVBS, scanList, new IntVector());
        }

        private void scanEnd()
        {
            mScanning = false;
            // Detaching the listener and dropping queued reports keeps reports that arrive after
            // the end from reaching the fragment.
            mDevice.setAutoscanListener(null);
            mHandler.removeCallbacksAndMessages(null);
            mScanFoundChannel.stopAnimation();
            mProgress.setVisibility(View.INVISIBLE);
            mScanBtn.setText(R.string.autotune_rescan);
            keepScreenOn(false, true);
        }

        @Override
        public void onPause()
        {
            // leaving the screen ends the scan; the stored lists stay as they were
            if (mScanning)
            {
                // Raising mCancelled as well lets the scan thread abort at its next check.
                mCancelled = true;
                scanEnd();
            }
            super.onPause();
        }

        @Override
        public void OnAutoscanStarted()
        {
            mScanFoundChannel.setText("");
        }

        /**
         * A complete scan replaces the stored lists with what it found; a cancelled one keeps
         * them.
         */
        @Override
        public void OnAutoscanFinished(Channel[] result)
        {
            scanEnd();
            // A cancelled scan leaves the stored lists untouched and clears the status text.
            if (mCancelled)
            {
                mScanResults.setText("");
                return;
            }
            ChannelList channels = new ChannelList();
            for (Channel channel : result)
                channels.addChannel(channel);
            channels.updateBroadcasterIcon(Settings.Global.LastSelectedCountry.getValue());
            // Every stored list is cleared first; the result then goes into list 0 alone, is saved
            // and is reloaded into Globals.
            for (int j = 0; j < Settings.Channels.ChannelList.length; j++)
                Settings.Channels.ChannelList[j].setValue(null);
            Settings.Channels.ChannelList[0].setValue(channels);
            Settings.Channels.save();
            Globals.loadChannelListFromSettings();

            mScanResults.setText(UIUtils.getAutoscanResultForChannelsCount(getActivity(), channels.getCount()));
            // The count decides the button's next action: with channels it leads to live TV, and
            // with none it rescans.
            mChannelsFound = (channels.getCount() > 0);
            if (mChannelsFound)
                mScanBtn.setText(R.string.autoscan_done_button);
        }

        @Override
        public void OnAutoscanProgress(int currentIndex, int total)
        {
            // Scales the progress to the bar's range, e.g. index 3 of 40 gives 10000 * 3 / 40 =
            // 750; a total of 0 is treated as 1 to avoid dividing by zero.
            mProgress.setProgress((CHANNEL_PROGRESS_MAX * currentIndex) / Math.max(total, 1));
        }

        @Override
        public void OnAutoscanFoundChannels(String[] channelNames)
        {
            mScanFoundChannel.setTextItems(channelNames);
        }

        @Override
        public void OnAutoscanError(int errorCode)
        {
            // An error ends the scan like a finish but keeps the stored lists, and its code is
            // shown in a toast.
            scanEnd();
            Toast.makeText(getActivity(), String.format("Autoscan Error: %d", errorCode), Toast.LENGTH_LONG).show();
        }

        @Override
        public boolean ShouldAbortAutoscan()
        {
            // True once the user has cancelled or the screen has paused during the scan.
            return mCancelled;
        }
    }
}
