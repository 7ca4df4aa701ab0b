/*
 * Stand-in for the native portable library (libportable_britevan), which is not available here:
 * the SWIG proxy of its generic device, a simulated tuner that receives the broadcast of
 * standin/broadcast.txt. It reports through its CEGenericDeviceListener from its own thread; its
 * player's counters follow the system's uptime clock.
 */
package com.britevan.eyetv.portablelib.swig;

import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class CEGenericDevice
{
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_LOADING_CHANNELS = 2;
    public static final int STATE_READY = 3;

    private static final int STEP_MSEC = 20;
    private static final int BYTES_PER_SECOND = 500000;
    private static final int FRAMES_PER_SECOND = 25;

    private final String mName;
    private final String mAddress;
    private final List<tCEGEnericDeviceTunerType> mTunerTypes;
    private final boolean mRemoteChannelList;
    private volatile CEGenericDeviceListener mListener = new CEGenericDeviceListener();
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(new ThreadFactory()
    {
        @Override
        public Thread newThread(Runnable runnable)
        {
            Thread thread = new Thread(runnable, "CEGenericDevice");
            thread.setDaemon(true);
            return thread;
        }
    });

    private volatile int mState = 0;
    private final Map<Integer, Long> mScalars = new HashMap<Integer, Long>();
    private final Map<Integer, String> mStrings = new HashMap<Integer, String>();
    private volatile ChannelInfo mTunedChannel = null;

    // conditions of the simulated broadcast and tuner
    private volatile boolean mNoSignal = false;
    private volatile boolean mEncrypted = false;
    private volatile boolean mRestricted = false;
    private volatile String mOtherClient = null;
    /** the PIN that takes a network tuner over from another client (setting eyetv.tunerPin) */
    private static final String PIN = System.getProperty("eyetv.tunerPin", "1234");

    // player
    private final CTSPlayerInformation mInfo = new CTSPlayerInformation();
    private PlayerMode mPlayerMode = null;
    private boolean mPaused = false;
    private long mLastUpdateMsec = 0;
    private long mPlayedMsec = 0;
    private long mBufferedMsec = 0;
    private RecordingSWI mPlaybackRecording = null;
    private FileOutputStream mRecordingFile = null;

    private volatile boolean mHlsOutput = false;
    private volatile boolean mStreaming = true;
    private static final Map<String, CEGenericDevice> sNetworkDevices = new HashMap<String, CEGenericDevice>();

    private volatile boolean mAutoscanRunning = false;
    private volatile boolean mSatelliteDetectionRunning = false;

    /**
     * address: the network tuner's address, null for a tuner attached to this device.
     * remoteChannelList: the tuner keeps its own channel list, which it hands over while it
     * initializes.
     */
    public CEGenericDevice(String name, String address, tCEGEnericDeviceTunerType[] tunerTypes, boolean remoteChannelList)
    {
        mName = name;
        mAddress = address;
        mTunerTypes = Arrays.asList(tunerTypes);
        mRemoteChannelList = remoteChannelList;
        mScalars.put(pglue.kCEGenericDevicePropertySignalLocked, 0L);
        mScalars.put(pglue.kCEGenericDevicePropertySignalQuality, 0L);
        mScalars.put(pglue.kCEGenericDevicePropertyContentProtection, (long) pglue.kCEGEnericDeviceContentProtectionNone);
        mScalars.put(pglue.kCEGenericDevicePropertyCountryChangeWaitTime, (long) COUNTRY_CHANGE_SECONDS);
        if (mTunerTypes.contains(tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBS))
            mStrings.put(pglue.kCEGenericDevicePropertyLnbSettings, "{\"ID\":\"LnbSettings\",\"LnbSystem\":\"Universal\",\"LnbSystems\":[\"Universal\",\"Single\",\"Unicable\"]}");
        if (address != null)
        {
            mScalars.put(pglue.kCEGenericDevicePropertySteal, 0L);
            synchronized (sNetworkDevices)
            {
                sNetworkDevices.put(address, this);
            }
        }
    }

    /**
     * The generic device of the network tuner at the address (the box and its tuner are one).
     */
    public static CEGenericDevice forAddress(String address)
    {
        synchronized (sNetworkDevices)
        {
            return sNetworkDevices.get(address);
        }
    }

    /** the box also serves what it receives as HLS */
    public void setHlsOutput(boolean hls)
    {
        mHlsOutput = hls;
    }

    public boolean isHlsOutput()
    {
        return mHlsOutput && (mTunedChannel != null);
    }

    public String getName()
    {
        return mName;
    }

    public String getAddress()
    {
        return mAddress;
    }

    public boolean hasTunerType(tCEGEnericDeviceTunerType type)
    {
        return mTunerTypes.contains(type);
    }

    public boolean hasRemoteChannelList()
    {
        return mRemoteChannelList;
    }

    public void setListener(CEGenericDeviceListener listener)
    {
        mListener = (listener != null) ? listener : new CEGenericDeviceListener();
    }

    public int getInitializationState()
    {
        return mState;
    }

    private static void pause(int msec)
    {
        try
        {
            Thread.sleep(msec);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    private void setState(int state, int channels, int lists)
    {
        int previous = mState;
        mState = state;
        mListener.InitializationStateUpdate(previous, state, channels, lists);
    }

    /**
     * Connects to the tuner: connecting, then loading the tuner's channels where it has its own
     * list, then ready.
     */
    public void initialize()
    {
        mWorker.execute(new Runnable()
        {
            @Override
            public void run()
            {
                setState(STATE_CONNECTING, 0, 0);
                pause(STEP_MSEC);
                if (mRemoteChannelList)
                {
                    setState(STATE_LOADING_CHANNELS, 0, 0);
                    pause(STEP_MSEC);
                    setState(STATE_READY, getRemoteChannels().size(), 1);
                }
                else
                {
                    setState(STATE_READY, 0, 0);
                }
            }
        });
    }

    /**
     * The channel list the tuner keeps: what it receives on the systems it has.
     */
    public List<ChannelInfo> getRemoteChannels()
    {
        List<ChannelInfo> channels = new ArrayList<ChannelInfo>();
        for (tCESystemType system : tCESystemType.values())
        {
            if (hasTunerType(tCEGEnericDeviceTunerType.values()[system.ordinal()]))
                channels.addAll(Broadcast.get().getChannels(system, 0, 0));
        }
        return channels;
    }

    // properties

    public synchronized boolean hasProperty(int propertyId)
    {
        return mScalars.containsKey(propertyId) || mStrings.containsKey(propertyId);
    }

    public synchronized long getPropertyScalar(int propertyId)
    {
        Long value = mScalars.get(propertyId);
        return (value != null) ? value : 0;
    }

    public synchronized String getPropertyString(int propertyId)
    {
        return mStrings.get(propertyId);
    }

    private void changeScalar(int propertyId, long value)
    {
        Long previous;
        synchronized (this)
        {
            previous = mScalars.put(propertyId, value);
        }
        if ((previous == null) || (previous != value))
            mListener.PropertyChanged(propertyId);
    }

    /**
     * Sets a string or JSON property; reports the command finished. Setting Steal to the PIN takes
     * the tuner over from the other client that uses it; another value is refused.
     */
    public void setPropertyString(final int propertyId, final String value)
    {
        mWorker.execute(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (CEGenericDevice.this)
                {
                    mStrings.put(propertyId, value);
                }
                boolean refused = (propertyId == pglue.kCEGenericDevicePropertySteal) && !PIN.equals(value);
                if ((propertyId == pglue.kCEGenericDevicePropertySteal) && !refused)
                {
                    mOtherClient = null;
                    mListener.PropertyChanged(pglue.kCEGenericDevicePropertyInUseInformation);
                }
                if (propertyId == pglue.kCEGenericDevicePropertyActivateCountryCode)
                    changeCountry(value);
                mListener.CommandFinished(tCEGenericDeviceCommand.kCEGenericDeviceCommandSetProperty.swigValue(), propertyId,
                                          (refused ? eCEGenericDeviceResult.kCEGenericDeviceResultFailed : eCEGenericDeviceResult.kCEGenericDeviceResultOK).swigValue());
                mListener.GotProperty(propertyId, 0, value);
            }
        });
    }

    /**
     * Another client of the network tuner uses it (null: none); tuning then fails until the
     * tuner is taken over.
     */
    public void setOtherClient(String clientName)
    {
        mOtherClient = clientName;
        mListener.PropertyChanged(pglue.kCEGenericDevicePropertyInUseInformation);
    }

    public String getOtherClient()
    {
        return mOtherClient;
    }

    public void setNoSignal(boolean noSignal)
    {
        mNoSignal = noSignal;
    }

    public void setEncrypted(boolean encrypted)
    {
        mEncrypted = encrypted;
    }

    /** the broadcast sends an emergency alert */
    public void sendEmergencyAlert(String description)
    {
        mListener.PlayerEmergencyAlert(description);
    }

    /** the parental rating of what plays changes; no pictures come while it is restricted */
    public void setContentRestricted(boolean restricted)
    {
        mRestricted = restricted;
        mListener.PlayerParentalControlChanged(new ParentalControl(restricted));
    }

    // tuning

    /**
     * Tunes to the service; the signal locks when the broadcast has it on that frequency.
     */
    public void tune(final int sid, final int tsid, final int frequency)
    {
        mWorker.execute(new Runnable()
        {
            @Override
            public void run()
            {
                int command = tCEGenericDeviceCommand.kCEGenericDeviceCommandTuneToChannel.swigValue();
                if (mOtherClient != null)
                {
                    mListener.CommandFinished(command, sid, eCEGenericDeviceResult.kCEGenericDeviceResultNotOwning.swigValue());
                    return;
                }
                ChannelInfo channel = Broadcast.get().findChannel(sid, tsid, frequency);
                boolean locked = (channel != null) && !mNoSignal && hasTunerType(tCEGEnericDeviceTunerType.values()[channel.getSystem().ordinal()]);
                mTunedChannel = locked ? channel : null;
                synchronized (CEGenericDevice.this)
                {
                    mLastUpdateMsec = SystemClock.uptimeMillis();
                    mBufferedMsec = 0;
                }
                changeScalar(pglue.kCEGenericDevicePropertySignalQuality, locked ? 80 : 0);
                changeScalar(pglue.kCEGenericDevicePropertySignalLocked, locked ? 1 : 0);
                mListener.DidTune(command, sid, locked);
                mListener.CommandFinished(command, sid, (locked ? eCEGenericDeviceResult.kCEGenericDeviceResultOK : eCEGenericDeviceResult.kCEGenericDeviceResultFailed).swigValue());
            }
        });
    }

    public void untune()
    {
        mTunedChannel = null;
        changeScalar(pglue.kCEGenericDevicePropertySignalLocked, 0);
    }

    public ChannelInfo getTunedChannel()
    {
        return mTunedChannel;
    }

    /** whether the tuned channel's stream flows to the player */
    public synchronized void setStreaming(boolean streaming)
    {
        update();
        mStreaming = streaming;
    }

    // EPG

    public Vector<EPGEntry> getEpg(int sid, int tsid, int frequency, double start, double end)
    {
        ChannelInfo channel = Broadcast.get().findChannel(sid, tsid, frequency);
        return (channel != null) ? Broadcast.get().getEpg(channel, start, end) : new Vector<EPGEntry>();
    }

    // player

    /**
     * Watches the tuned channel, or plays the recording back.
     */
    public synchronized void playerInit(PlayerMode mode, final RecordingSWI recording)
    {
        mPlayerMode = mode;
        mPlaybackRecording = null;
        if ((mode == PlayerMode.PLAYERMODE_PLAYBACK) && (recording != null))
        {
            if (recording.getPath().startsWith("http"))
            {
                // a recording on network storage plays once the box streams it
                mWorker.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(recording.getPath()).openConnection();
                            boolean available = (connection.getResponseCode() == 200);
                            connection.disconnect();
                            synchronized (CEGenericDevice.this)
                            {
                                if (available && (mPlayerMode == PlayerMode.PLAYERMODE_PLAYBACK))
                                    mPlaybackRecording = recording;
                            }
                        }
                        catch (IOException e)
                        {
                        }
                    }
                });
            }
            else if (new java.io.File(recording.getPath()).isFile())
            {
                mPlaybackRecording = recording;
            }
        }
        mPaused = false;
        mPlayedMsec = 0;
        mBufferedMsec = 0;
        mLastUpdateMsec = SystemClock.uptimeMillis();
    }

    public synchronized void playerRelease()
    {
        mPlayerMode = null;
        mPlaybackRecording = null;
    }

    public synchronized boolean playerIsPaused()
    {
        return mPaused;
    }

    public synchronized void playerSetPaused(boolean paused)
    {
        update();
        mPaused = paused;
    }

    /**
     * Skip moves by the value in seconds, Scrub to the value (90 kHz); both within what is
     * buffered.
     */
    public synchronized void playerSetTrickPlayMode(int mode, long value)
    {
        update();
        if (mode == CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Skip.swigValue())
            mPlayedMsec = Math.max(0, Math.min(mBufferedMsec, mPlayedMsec + value * 1000));
        else if (mode == CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Scrub.swigValue())
            mPlayedMsec = Math.max(0, Math.min(mBufferedMsec, value / 90));
        mListener.PlayerPlaybackPositionChanged();
    }

    public synchronized void playerJumpToLive()
    {
        update();
        mPlayedMsec = mBufferedMsec;
        mPaused = false;
        mListener.PlayerPlaybackPositionChanged();
    }

    /** current and maximum position, 90 kHz */
    public synchronized long[] playerGetPlaybackTimes()
    {
        update();
        return new long[] { mPlayedMsec * 90, mBufferedMsec * 90 };
    }

    private boolean receiving()
    {
        return (mPlayerMode == PlayerMode.PLAYERMODE_PLAYBACK) ? (mPlaybackRecording != null)
               : ((mPlayerMode == PlayerMode.PLAYERMODE_WATCH) && (mTunedChannel != null) && mStreaming);
    }

    /**
     * Advances the counters by the time that passed while the player received and played.
     */
    private void update()
    {
        long now = SystemClock.uptimeMillis();
        long passed = Math.max(0, now - mLastUpdateMsec);
        mLastUpdateMsec = now;
        if (!receiving() || PortableLib.sMinimized)
            return;

        long bytes = passed * BYTES_PER_SECOND / 1000;
        boolean radio = (mTunedChannel != null) && mTunedChannel.isRadio();
        mInfo.receivedBytes += bytes;
        mInfo.receivedAudioBytes += radio ? bytes : bytes / 8;
        mInfo.receivedVideoBytes += radio ? 0 : bytes - bytes / 8;
        if (mEncrypted)
            mInfo.receivedEncryptedBytes += bytes;
        if (mPlayerMode == PlayerMode.PLAYERMODE_WATCH)
            mBufferedMsec += passed;
        if (!mPaused)
        {
            if (mPlayerMode == PlayerMode.PLAYERMODE_PLAYBACK)
                mBufferedMsec = Math.max(mBufferedMsec, mPlayedMsec + passed);
            mPlayedMsec = Math.min(mBufferedMsec, mPlayedMsec + passed);
            if (!radio && !mEncrypted && !mRestricted)
                mInfo.decodedVideoFrames += passed * FRAMES_PER_SECOND / 1000;
        }
        if (mRecordingFile != null)
        {
            try
            {
                mRecordingFile.write(new byte[(int) Math.min(bytes, 1 << 20)]);
            }
            catch (IOException e)
            {
                mListener.PlayerAbortedRecordingBecauseDiskSpaceIsLow();
                stopRecording();
            }
        }
    }

    public synchronized void playerGetInformation(CTSPlayerInformation out)
    {
        update();
        boolean radio = (mTunedChannel != null) && mTunedChannel.isRadio();
        boolean receiving = receiving();
        out.receivedBytes = mInfo.receivedBytes;
        out.receivedVideoBytes = mInfo.receivedVideoBytes;
        out.receivedAudioBytes = mInfo.receivedAudioBytes;
        out.receivedEncryptedBytes = mInfo.receivedEncryptedBytes;
        out.decodedVideoFrames = mInfo.decodedVideoFrames;
        out.tunerLocked = (mTunedChannel != null) ? 1 : 0;
        out.isRecording = (mRecordingFile != null);
        out.ertSeen = receiving;
        out.isEncrypted = mEncrypted && receiving;
        out.cannotDecrypt = mEncrypted && receiving;
        out.videoStreamType = (!receiving || radio) ? TSPESType.tsPESType_Unknown : TSPESType.tsPESType_H264Video;
        out.audioStreamType = receiving ? TSPESType.tsPESType_AACAudio : TSPESType.tsPESType_Unknown;
    }

    /**
     * Number of the last decoded picture; 0 before the first.
     */
    public synchronized int getLastValidFrameID()
    {
        update();
        return (int) mInfo.decodedVideoFrames;
    }

    /**
     * The colour of the pictures of what plays: one per channel (or recording), 0 for none (radio,
     * restricted content).
     */
    public synchronized int getFrameColor()
    {
        boolean playback = (mPlayerMode == PlayerMode.PLAYERMODE_PLAYBACK);
        if ((getLastValidFrameID() == 0) || mRestricted || (!playback && ((mTunedChannel == null) || mTunedChannel.isRadio())))
            return 0;
        int seed = playback ? mPlaybackRecording.getPath().hashCode() : mTunedChannel.getSid() * 7919;
        return 0xFF000000 | (0x404040 + (seed & 0x7F7F7F));
    }

    // recording

    /**
     * Writes what the tuned channel receives into the file until stopRecording.
     */
    public synchronized boolean startRecording(String path)
    {
        if ((mTunedChannel == null) || (mRecordingFile != null))
            return false;
        try
        {
            mRecordingFile = new FileOutputStream(path);
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    public synchronized void stopRecording()
    {
        if (mRecordingFile == null)
            return;
        update();
        try
        {
            mRecordingFile.close();
        }
        catch (IOException e)
        {
        }
        mRecordingFile = null;
    }

    // autoscan

    /**
     * Scans the frequencies (kHz; none: all of the system) and reports the services found.
     */
    public void startAutoscan(final tCESystemType system, final IntVector frequencies)
    {
        mAutoscanRunning = true;
        mWorker.execute(new Runnable()
        {
            @Override
            public void run()
            {
                CEGenericDeviceListener listener = mListener;
                listener.AutoscanStarted();
                if (!hasTunerType(tCEGEnericDeviceTunerType.values()[system.ordinal()]))
                {
                    mAutoscanRunning = false;
                    listener.AutoscanError(1);
                    return;
                }
                List<int[]> scan = getTransponders(system, frequencies);

                List<ChannelInfo> found = new ArrayList<ChannelInfo>();
                for (int i = 0; i < scan.size(); ++i)
                {
                    if (listener.ShouldAbortAutoscan())
                        break;
                    listener.AutoscanProgress(i, scan.size());
                    List<ChannelInfo> channels = mNoSignal ? new ArrayList<ChannelInfo>() : Broadcast.get().getChannels(system, scan.get(i)[0], scan.get(i)[1]);
                    found.addAll(channels);
                    String[] names = new String[channels.size()];
                    for (int n = 0; n < names.length; ++n)
                        names[n] = channels.get(n).getName();
                    listener.AutoscanFoundChannels(names);
                    pause(STEP_MSEC);
                }
                listener.AutoscanProgress(scan.size(), scan.size());
                mAutoscanRunning = false;
                listener.AutoscanFinished(found.toArray(new ChannelInfo[found.size()]));
            }
        });
    }

    // channel scans: the transponders of a scan list, the country a tuner receives, asked-for properties

    private static final int COUNTRY_CHANGE_SECONDS = 2;
    private volatile String mCountry = null;

    /**
     * The transponders to scan, each as { frequency, orbital position }: a DVB-S scan list holds
     * 9 values per transponder (frequency first, orbital position sixth), another list just
     * frequencies; an empty list means every frequency of the system.
     */
    private static List<int[]> getTransponders(tCESystemType system, IntVector frequencies)
    {
        int step = (system == tCESystemType.kCESystemType_DVBS) ? 9 : 1;
        List<int[]> scan = new ArrayList<int[]>();
        for (int i = 0; (frequencies != null) && (i + step <= frequencies.size()); i += step)
            scan.add(new int[] { frequencies.get(i), (step == 9) ? frequencies.get(i + 5) : 0 });
        if (scan.isEmpty())
        {
            for (int frequency : Broadcast.get().getFrequencies(system))
                scan.add(new int[] { frequency, 0 });
        }
        return scan;
    }

    /** a tuner receives one country's broadcast; it restarts to take another */
    public int willRebootForCountryCode(String countryCode)
    {
        return !countryCode.equals(mCountry) ? 1 : 0;
    }

    private void changeCountry(String countryCode)
    {
        if (willRebootForCountryCode(countryCode) == 0)
            return;
        mCountry = countryCode;
        initialize();
    }

    /** reports the property's value, as GotProperty */
    public void requestProperty(final int propertyId)
    {
        mWorker.execute(new Runnable()
        {
            @Override
            public void run()
            {
                mListener.GotProperty(propertyId, getPropertyScalar(propertyId), getPropertyString(propertyId));
            }
        });
    }

    public boolean isAutoscanRunning()
    {
        return mAutoscanRunning;
    }

    // satellite detection

    /**
     * Tries each of the four DiSEqC positions for a satellite; the broadcast's satellites sit on
     * the first positions, in order.
     */
    public void startSatelliteDetection()
    {
        mSatelliteDetectionRunning = true;
        mWorker.execute(new Runnable()
        {
            @Override
            public void run()
            {
                List<Integer> satellites = Broadcast.get().getOrbitalPositions();
                eCEGenericDeviceSatelliteDetectionState state = new eCEGenericDeviceSatelliteDetectionState();
                state.diseqcCount = 4;
                state.diseqcStageCount = 1;
                state.satelliteCount = satellites.size();
                for (int d = 0; (d < state.diseqcCount) && mSatelliteDetectionRunning; ++d)
                {
                    state.diseqcIndex = d;
                    for (int s = 0; s < satellites.size(); ++s)
                    {
                        state.satelliteIndex = s;
                        state.transponderCount = Broadcast.get().getFrequencies(tCESystemType.kCESystemType_DVBS).size();
                        state.transponderIndex = 0;
                        mListener.SatelliteDetectionState(state);
                    }
                    if ((d < satellites.size()) && !mNoSignal)
                        state.foundSatellites.add(new eCEGenericDeviceSatelliteDetectionSatelliteInfo(d, satellites.get(d)));
                    pause(STEP_MSEC);
                }
                state.finished = true;
                mSatelliteDetectionRunning = false;
                mListener.SatelliteDetectionState(state);
            }
        });
    }

    public void stopSatelliteDetection()
    {
        mSatelliteDetectionRunning = false;
    }

    /**
     * Stops the device's work; it reports nothing more.
     */
    public void destroy()
    {
        mAutoscanRunning = false;
        mSatelliteDetectionRunning = false;
        stopRecording();
        mListener = new CEGenericDeviceListener();
        mWorker.shutdown();
        synchronized (sNetworkDevices)
        {
            if (sNetworkDevices.get(mAddress) == this)
                sNetworkDevices.remove(mAddress);
        }
    }
}
