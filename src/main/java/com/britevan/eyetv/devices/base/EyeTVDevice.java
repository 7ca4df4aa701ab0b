/*
 * Wraps one generic device from the portable library and keeps the app-side state around it: the
 * tuned channel, HLS mode, zoom step, caption visibility, recording path and NAS recording flag.
 * Control calls test mGenericDevice and, while it is null, do nothing or return 0, false or an
 * empty result. Reports from the library come through the inner Listener. Device events are posted
 * to the main handler and forwarded to Globals or the current activity. Autoscan, satellite
 * detection and player events are passed on the calling thread to whichever listener is set. NAS
 * recording requests are POSTed on a shared executor.
 */
package com.britevan.eyetv.devices.base;

import android.os.Handler;
import android.os.Looper;

import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDevicePropertyInUseInformation;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDevicePropertyScalar;
import com.britevan.eyetv.portablelib.swig.CEGenericDevice;
import com.britevan.eyetv.portablelib.swig.CEGenericDeviceListener;
import com.britevan.eyetv.portablelib.swig.CTSPlayerInformation;
import com.britevan.eyetv.portablelib.swig.ChannelInfo;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.IntVector;
import com.britevan.eyetv.portablelib.swig.ParentalControl;
import com.britevan.eyetv.portablelib.swig.PlayerMode;
import com.britevan.eyetv.portablelib.swig.RecordingSWI;
import com.britevan.eyetv.portablelib.swig.eCEGenericDeviceSatelliteDetectionState;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.portablelib.swig.tCEGEnericDeviceTunerType;
import com.britevan.eyetv.portablelib.swig.tCESystemType;
import com.britevan.eyetv.recordings.NasRecordings;
import com.britevan.eyetv.ui.BasicActivity;
import com.britevan.eyetv.utils.StorageUtils;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * A tuner device, driven through the portable library's generic device. Device events reach the
 * resumed activity on the main thread; player, autoscan and satellite detection events go to
 * their listeners, which move them to the main thread themselves.
 */
public class EyeTVDevice
{
    private static final String TAG = "EyeTVDevice";

    public static class PlaybackTimes
    {
        /** 90 kHz */
        public long current90;
        public long maximum90;

        public PlaybackTimes()
        {
        }
    }

    public interface PlayerControllerListener
    {
        void OnPlayerControllerAbortedRecordingBecauseDiskSpaceIsLow();

        void OnPlayerControllerReportPlayEvent(int event);

        void OnPlayerControllerPlaybackPositionChanged();

        void OnPlayerControllerParentalControlChanged(ParentalControl parentalControl);

        void OnPlayerControllerEmergencyAlert(String description);
    }

    public interface AutoscanListener
    {
        void OnAutoscanStarted();

        void OnAutoscanFinished(Channel[] result);

        void OnAutoscanProgress(int currentIndex, int total);

        void OnAutoscanFoundChannels(String[] channelNames);

        void OnAutoscanError(int errorCode);

        boolean ShouldAbortAutoscan();
    }

    public interface SatelliteDetectionListener
    {
        void OnGenericDeviceSatelliteDetectionStateCallback(eCEGenericDeviceSatelliteDetectionState state);
    }

    private final String mDeviceName;
    private final String mAddress;
    private final tCEGEnericDeviceTunerType[] mTunerTypes;
    private final boolean mRemoteChannelList;
    /**
     * Null until createGenericDevice and again after destroyGenericDevice.
     */
    protected CEGenericDevice mGenericDevice = null;
    /**
     * Bound to the main looper; Listener posts device events here so activities handle them on the
     * UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Last value seen for each property id. It is touched only inside runnables on the main
     * handler, so PropertyChanged can hand the activity both the new value and the previous one.
     */
    private final Map<Integer, GenericDeviceProperty> mProperties = new HashMap<Integer, GenericDeviceProperty>();

    /**
     * Volatile because the setters and the Listener callbacks can run on different threads; each
     * callback reads the field once into a local, so a listener cleared in between cannot be
     * called as null.
     */
    private volatile PlayerControllerListener mPlayerControllerListener = null;
    private volatile AutoscanListener mAutoscanListener = null;
    private volatile SatelliteDetectionListener mSatelliteDetectionListener = null;
    /**
     * Set by tuneChannel and cleared on untune; recording names, NAS requests and in-use
     * information read it.
     */
    private Channel mTunedChannel = null;
    private boolean mHls = false;
    private boolean mCoverZoomAllowed = false;
    /**
     * 0 fit, 1 fill, 2 cover, as in playerAdvanceToNextZoomAnimated.
     */
    private int mZoomStep = 0;
    /**
     * Only stored here; the generic device is not told about it.
     */
    private boolean mClosedCaptionHidden = true;
    private String mRecordingPath = null;
    private boolean mNasRecording = false;

    /**
     * address: the network tuner's address, null for a local one.
     */
    public EyeTVDevice(String deviceName, String address, tCEGEnericDeviceTunerType[] tunerTypes, boolean remoteChannelList)
    {
        mDeviceName = deviceName;
        mAddress = address;
        mTunerTypes = tunerTypes;
        mRemoteChannelList = remoteChannelList;
        // a device without tuners (the recording player) gets its generic device when it plays
        if (tunerTypes.length > 0)
            createGenericDevice();
    }

    public String getDeviceName()
    {
        return mDeviceName;
    }

    public String getAddress()
    {
        return mAddress;
    }

    /**
     * Compares SWIG numeric values; a device built with only DVB-T answers true for that value
     * alone.
     */
    public boolean hasTunerType(int tunerType)
    {
        for (tCEGEnericDeviceTunerType type : mTunerTypes)
        {
            if (type.swigValue() == tunerType)
                return true;
        }
        return false;
    }

    /** the device hands over its own channel list */
    public boolean hasRemoteChannelList()
    {
        return mRemoteChannelList;
    }

    /** the device has a settings screen of its own */
    public boolean hasExtendedSettings()
    {
        return false;
    }

    /** the device plays a file, whose EPG may be old */
    public boolean isFileStream()
    {
        return false;
    }

    @Override
    public String toString()
    {
        return mDeviceName;
    }

    // the generic device

    /**
     * Creates the generic device and connects to the tuner.
     */
    public void createGenericDevice()
    {
        // A second call returns here, so there is one generic device and one Listener until
        // destroyGenericDevice.
        if (mGenericDevice != null)
            return;
        mGenericDevice = new CEGenericDevice(mDeviceName, mAddress, mTunerTypes, mRemoteChannelList);
        // Listener is an inner class, so its callbacks reach this device's fields and main
        // handler.
        mGenericDevice.setListener(new Listener());
    }

    public void destroyGenericDevice()
    {
        if (mGenericDevice == null)
            return;
        // After this, control calls do nothing until createGenericDevice is called again.
        mGenericDevice.destroy();
        mGenericDevice = null;
    }

    /**
     * Starts connecting the tuner; the states arrive through CEDeviceInitializationStateUpdate.
     */
    public void initialize()
    {
        // Starts only from state 0, so a call while connecting or ready does not restart the
        // connection.
        if ((mGenericDevice != null) && (mGenericDevice.getInitializationState() == 0))
            mGenericDevice.initialize();
    }

    /** 0 none, 1 connecting, 2 loading channels, 3 ready */
    public int getInitializationState()
    {
        return (mGenericDevice != null) ? mGenericDevice.getInitializationState() : 0;
    }

    /**
     * The channels the device keeps, for a device with its own list.
     */
    public Vector<Channel> getRemoteChannels()
    {
        Vector<Channel> channels = new Vector<Channel>();
        if (mGenericDevice != null)
        {
            // Each ChannelInfo is wrapped in a new Channel; without a generic device the vector is
            // empty.
            for (ChannelInfo info : mGenericDevice.getRemoteChannels())
                channels.add(new Channel(info));
        }
        return channels;
    }

    /** 1 when the device must reboot to change to the country */
    public int willRebootForCountryCode(String isoCode)
    {
        return (mGenericDevice != null) ? mGenericDevice.willRebootForCountryCode(isoCode) : 0;
    }

    // properties

    public boolean hasProperty(int propertyId)
    {
        return (mGenericDevice != null) && mGenericDevice.hasProperty(propertyId);
    }

    public int getCachedPropertyScalar(int propertyId)
    {
        // The library value is narrowed to int; 0 without a generic device.
        return (mGenericDevice != null) ? (int) mGenericDevice.getPropertyScalar(propertyId) : 0;
    }

    public void setPropertyStringValue(int propertyId, String value)
    {
        if (mGenericDevice != null)
            mGenericDevice.setPropertyString(propertyId, value);
    }

    public void setPropertyJsonStringValue(int propertyId, String json)
    {
        // The JSON is passed as a plain string value and is not parsed here.
        setPropertyStringValue(propertyId, json);
    }

    /**
     * Asks the device for the property's value, which comes as CEDeviceGotProperty.
     */
    public void requestProperty(int propertyId)
    {
        if (mGenericDevice != null)
            mGenericDevice.requestProperty(propertyId);
    }

    /**
     * Who uses the tuner: us, and the other client that has it, if any.
     */
    public GenericDevicePropertyInUseInformation.InUseInformation getInUseInformations()
    {
        if (mGenericDevice == null)
            return null;
        GenericDevicePropertyInUseInformation.InUseInformation info = new GenericDevicePropertyInUseInformation.InUseInformation();
        // The first client is this app under the device name: in use only while a channel is
        // tuned, and marked as itself.
        info.addClient(new GenericDevicePropertyInUseInformation.InUseInformation.InUseInformationClient(mDeviceName, mTunedChannel != null, true));
        String other = mGenericDevice.getOtherClient();
        // A second entry appears only when the library names another client; it is always in use
        // and never marked as itself.
        if (other != null)
            info.addClient(new GenericDevicePropertyInUseInformation.InUseInformation.InUseInformationClient(other, true, false));
        return info;
    }

    private GenericDeviceProperty getProperty(int propertyId)
    {
        // The in-use property is built locally from the client list instead of read from the
        // library.
        if (propertyId == pglue.kCEGenericDevicePropertyInUseInformation)
            return new GenericDevicePropertyInUseInformation(propertyId, getInUseInformations());
        // A string value wins; otherwise the scalar is used, which is 0 when nothing is known.
        if ((mGenericDevice != null) && (mGenericDevice.getPropertyString(propertyId) != null))
            return new GenericDeviceProperty(propertyId, mGenericDevice.getPropertyString(propertyId));
        return new GenericDevicePropertyScalar(propertyId, getCachedPropertyScalar(propertyId));
    }

    // tuning

    /**
     * on: tune to the channel; otherwise stop receiving it.
     */
    public void tuneChannel(Channel channel, boolean force, boolean on)
    {
        if (mGenericDevice == null)
            return;
        if (on && (channel != null))
        {
            // Stored before tuning, so getTunedChannel and recording see the channel before
            // DidTune arrives.
            mTunedChannel = channel;
            // A plain tune always turns HLS off; tuneChannelForHls turns it back on afterwards.
            mHls = false;
            mGenericDevice.setHlsOutput(false);
            // The channel is named by service id, transport stream id and frequency.
            mGenericDevice.tune(channel.getSid(), channel.getTsid(), channel.getFrequency());
        }
        else
        {
            // Also reached when on is true but channel is null; both cases untune.
            mTunedChannel = null;
            mGenericDevice.untune();
        }
    }

    /**
     * Tunes with the device serving the stream as HLS for casting.
     */
    public void tuneChannelForHls(Channel channel, boolean force, boolean on)
    {
        // tuneChannel first resets HLS to off, and the lines after it set the requested state, so
        // on=true ends tuned with HLS and on=false ends untuned with mHls false.
        tuneChannel(channel, force, on);
        mHls = on;
        if (mGenericDevice != null)
            mGenericDevice.setHlsOutput(on);
    }

    public boolean isHlsTuned()
    {
        return mHls;
    }

    public Channel getTunedChannel()
    {
        return mTunedChannel;
    }

    public void stopStreaming()
    {
        if (mGenericDevice != null)
            mGenericDevice.setStreaming(false);
    }

    public void startStreaming()
    {
        if (mGenericDevice != null)
            mGenericDevice.setStreaming(true);
    }

    // EPG

    /**
     * The channel's events overlapping [start, end), seconds UTC, by start time.
     */
    public Vector<EPGEntry> getEpg(Channel channel, long startSec, long endSec)
    {
        if (mGenericDevice == null)
            return new Vector<EPGEntry>();
        // Without a generic device an empty vector is returned instead.
        return mGenericDevice.getEpg(channel.getSid(), channel.getTsid(), channel.getFrequency(), startSec, endSec);
    }

    // player

    public void setPlayerControllerListener(PlayerControllerListener listener)
    {
        mPlayerControllerListener = listener;
    }

    public void playerInit(PlayerMode mode, boolean coverZoomAllowed, RecordingSWI recording)
    {
        // Stored even without a generic device, so zoom cycling follows it.
        mCoverZoomAllowed = coverZoomAllowed;
        if (mGenericDevice != null)
            mGenericDevice.playerInit(mode, recording);
    }

    public void playerRelease()
    {
        if (mGenericDevice != null)
            mGenericDevice.playerRelease();
    }

    public boolean playerIsPaused()
    {
        return (mGenericDevice != null) && mGenericDevice.playerIsPaused();
    }

    public void playerSetPaused(boolean paused)
    {
        if (mGenericDevice != null)
            mGenericDevice.playerSetPaused(paused);
    }

    public void playerSetTrickPlayMode(int mode, long value)
    {
        if (mGenericDevice != null)
            mGenericDevice.playerSetTrickPlayMode(mode, value);
    }

    public void playerJumpToLive()
    {
        if (mGenericDevice != null)
            mGenericDevice.playerJumpToLive();
    }

    public void playerGetInformation(CTSPlayerInformation information)
    {
        if (mGenericDevice != null)
            mGenericDevice.playerGetInformation(information);
    }

    public void playerGetPlaybackTimes(PlaybackTimes times)
    {
        if (mGenericDevice == null)
            return;
        // The library returns current then maximum in 90 kHz ticks; 900000 is 10 seconds. times is
        // left unchanged when there is no generic device.
        long[] t = mGenericDevice.playerGetPlaybackTimes();
        times.current90 = t[0];
        times.maximum90 = t[1];
    }

    public int getDrawingThreadsLastValidFrameID()
    {
        return (mGenericDevice != null) ? mGenericDevice.getLastValidFrameID() : 0;
    }

    /** colour of the current picture, 0 for none */
    public int getFrameColor()
    {
        return (mGenericDevice != null) ? mGenericDevice.getFrameColor() : 0;
    }

    public void playerSetClosedCaptionHidden(boolean hidden)
    {
        mClosedCaptionHidden = hidden;
    }

    public boolean isClosedCaptionHidden()
    {
        return mClosedCaptionHidden;
    }

    public void playerSetCoverZoomAllowed(boolean allowed)
    {
        mCoverZoomAllowed = allowed;
        // Turning cover off also drops back to fit.
        if (!allowed)
            mZoomStep = 0;
    }

    /**
     * Next zoom step: fit, then (where allowed) fill and cover.
     */
    public void playerAdvanceToNextZoomAnimated(boolean animated)
    {
        // With cover allowed the steps cycle 0, 1, 2, 0; otherwise the step stays 0.
        mZoomStep = mCoverZoomAllowed ? (mZoomStep + 1) % 3 : 0;
    }

    public int getZoomStep()
    {
        return mZoomStep;
    }

    // recording

    /**
     * Records the tuned channel into a file of the recordings folder.
     */
    public void startRecording()
    {
        if ((mGenericDevice == null) || (mTunedChannel == null))
            return;
        // Keeps only ASCII letters, digits and spaces from the channel name and adds a local
        // timestamp: "News 24/7" becomes "News 247 yyyy-MM-dd HH-mm-ss.ts". Locale.US keeps the
        // digits ASCII whatever the device locale.
        String name = mTunedChannel.getName().replaceAll("[^A-Za-z0-9 ]", "") + " " + new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.US).format(new Date()) + ".ts";
        String path = StorageUtils.getRecordingPath() + File.separator + name;
        // The path is kept only when the library reports that recording started, so
        // getRecordingPath stays null on failure.
        if (mGenericDevice.startRecording(path))
            mRecordingPath = path;
    }

    public void stopRecording()
    {
        if (mGenericDevice != null)
            mGenericDevice.stopRecording();
        // Cleared even when there is no generic device.
        mRecordingPath = null;
    }

    /**
     * Asks the box to record the tuned channel onto its network storage: a POST of the channel to
     * the recording URL, with the channel-status URL and this device's address.
     */
    public void startNasRecording(final String nasRecordingUrl, final String jsonRpcUrl, final String localIp)
    {
        // Read once; with no tuned channel nothing is sent and the flag stays as it was.
        final Channel channel = mTunedChannel;
        if (channel == null)
            return;
        // Set before the request is sent; stopNasRecording sends a stop only while this is true.
        mNasRecording = true;
        // The body looks like
        // {"action":"start","channel":"News","sid":1,"tsid":2,"frequency":3,"status":"<jsonRpcUrl>","client":"<localIp>"}.
        post(nasRecordingUrl, "{\"action\":\"start\",\"channel\":\"" + channel.getName() + "\",\"sid\":" + channel.getSid()
             + ",\"tsid\":" + channel.getTsid() + ",\"frequency\":" + channel.getFrequency() + ",\"status\":\"" + jsonRpcUrl
             + "\",\"client\":\"" + localIp + "\"}");
    }

    public void stopNasRecording(String nasRecordingUrl)
    {
        // A stop goes out at most once for each start.
        if (!mNasRecording)
            return;
        mNasRecording = false;
        post(nasRecordingUrl, "{\"action\":\"stop\"}");
    }

    private static void post(final String url, final String json)
    {
        // Runs on the NasRecordings.REQUESTS executor, so the caller does not wait for the
        // network.
        NasRecordings.REQUESTS.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Two-second connect and read limits bound each request.
                    connection.setConnectTimeout(2000);
                    connection.setReadTimeout(2000);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = connection.getOutputStream();
                    out.write(json.getBytes("UTF-8"));
                    out.close();
                    // getResponseCode sends the request and waits; the code is only logged and not
                    // acted upon.
                    Log.i(TAG, url + ": " + connection.getResponseCode());
                    connection.disconnect();
                }
                catch (Exception e)
                {
                    Log.e(TAG, url + ": " + e);
                }
            }
        });
    }

    public String getRecordingPath()
    {
        return mRecordingPath;
    }

    // autoscan and satellite detection

    public void setAutoscanListener(AutoscanListener listener)
    {
        mAutoscanListener = listener;
    }

    public void startAutoscanAsync(String countryCode, tCESystemType system, IntVector frequencies, IntVector symbolRates)
    {
        // Only the system and the frequencies are passed to the library; results arrive through
        // AutoscanListener.
        Log.i(TAG, "autoscan " + system + " for " + countryCode);
        if (mGenericDevice != null)
            mGenericDevice.startAutoscan(system, frequencies);
    }

    public void setSatelliteDetectionListener(SatelliteDetectionListener listener)
    {
        mSatelliteDetectionListener = listener;
    }

    public void startSatelliteDetection()
    {
        if (mGenericDevice != null)
            mGenericDevice.startSatelliteDetection();
    }

    public void stopSatelliteDetection()
    {
        if (mGenericDevice != null)
            mGenericDevice.stopSatelliteDetection();
    }

    /**
     * The generic device's reports: device events go to the resumed activity on the main thread.
     */
    private class Listener extends CEGenericDeviceListener
    {
        private void toActivity(final Runnable call)
        {
            // Every device event runs on the main thread, in the order it was posted.
            mMainHandler.post(call);
        }

        @Override
        public void InitializationStateUpdate(final int previousState, final int currentState, final int channelsDownloaded, final int channelListsDownloaded)
        {
            toActivity(new Runnable()
            {
                @Override
                public void run()
                {
                    // Goes to Globals whether or not an activity is resumed.
                    Globals.deviceInitializationStateUpdate(EyeTVDevice.this, previousState, currentState, channelsDownloaded, channelListsDownloaded);
                }
            });
        }

        @Override
        public void CommandFinished(final int command, final long arg, final int result)
        {
            toActivity(new Runnable()
            {
                @Override
                public void run()
                {
                    // The activity is looked up when the runnable runs; if none is resumed, the
                    // event is dropped.
                    BasicActivity activity = Globals.getCurrentActivity();
                    if (activity != null)
                        activity.CEDeviceCommandFinished(EyeTVDevice.this, command, arg, result);
                }
            });
        }

        @Override
        public void DidTune(final int command, final long arg, final boolean result)
        {
            toActivity(new Runnable()
            {
                @Override
                public void run()
                {
                    BasicActivity activity = Globals.getCurrentActivity();
                    if (activity != null)
                        activity.CEDeviceDidTune(EyeTVDevice.this, command, arg, result);
                }
            });
        }

        @Override
        public void PropertyChanged(final int propertyId)
        {
            toActivity(new Runnable()
            {
                @Override
                public void run()
                {
                    // The value is read when the runnable runs, not when the change was reported.
                    // The map is updated even with no activity, so the next change still has the
                    // right previous value.
                    GenericDeviceProperty property = getProperty(propertyId);
                    GenericDeviceProperty previous = mProperties.put(propertyId, property);
                    BasicActivity activity = Globals.getCurrentActivity();
                    if (activity != null)
                        activity.CEDevicePropertyChanged(EyeTVDevice.this, propertyId, property, previous);
                }
            });
        }

        @Override
        public void GotProperty(final int propertyId, final long value, final String json)
        {
            toActivity(new Runnable()
            {
                @Override
                public void run()
                {
                    BasicActivity activity = Globals.getCurrentActivity();
                    if (activity != null)
                        activity.CEDeviceGotProperty(EyeTVDevice.this, propertyId, value, new GenericDeviceProperty(propertyId, json));
                }
            });
        }

        @Override
        public void AutoscanStarted()
        {
            // Runs on the library's thread; the listener must move the work to the main thread
            // itself.
            AutoscanListener listener = mAutoscanListener;
            if (listener != null)
                listener.OnAutoscanStarted();
        }

        @Override
        public void AutoscanProgress(int currentIndex, int total)
        {
            AutoscanListener listener = mAutoscanListener;
            if (listener != null)
                listener.OnAutoscanProgress(currentIndex, total);
        }

        @Override
        public void AutoscanFoundChannels(String[] channelNames)
        {
            AutoscanListener listener = mAutoscanListener;
            if (listener != null)
                listener.OnAutoscanFoundChannels(channelNames);
        }

        @Override
        public void AutoscanFinished(ChannelInfo[] channels)
        {
            // The channels are converted before the listener is checked, so this work happens even
            // with no listener.
            Channel[] result = new Channel[channels.length];
            for (int i = 0; i < channels.length; ++i)
                result[i] = new Channel(channels[i]);
            AutoscanListener listener = mAutoscanListener;
            if (listener != null)
                listener.OnAutoscanFinished(result);
        }

        @Override
        public void AutoscanError(int errorCode)
        {
            AutoscanListener listener = mAutoscanListener;
            if (listener != null)
                listener.OnAutoscanError(errorCode);
        }

        @Override
        public boolean ShouldAbortAutoscan()
        {
            AutoscanListener listener = mAutoscanListener;
            // With no listener the answer is true, so a scan with nobody listening is aborted.
            return (listener == null) || listener.ShouldAbortAutoscan();
        }

        @Override
        public void SatelliteDetectionState(eCEGenericDeviceSatelliteDetectionState state)
        {
            // Like the autoscan calls, the state is passed on the library's thread.
            SatelliteDetectionListener listener = mSatelliteDetectionListener;
            if (listener != null)
                listener.OnGenericDeviceSatelliteDetectionStateCallback(state);
        }

        @Override
        public void PlayerReportPlayEvent(int event)
        {
            // Player events are forwarded unchanged, without going through the main handler.
            PlayerControllerListener listener = mPlayerControllerListener;
            if (listener != null)
                listener.OnPlayerControllerReportPlayEvent(event);
        }

        @Override
        public void PlayerPlaybackPositionChanged()
        {
            PlayerControllerListener listener = mPlayerControllerListener;
            if (listener != null)
                listener.OnPlayerControllerPlaybackPositionChanged();
        }

        @Override
        public void PlayerParentalControlChanged(ParentalControl parentalControl)
        {
            PlayerControllerListener listener = mPlayerControllerListener;
            if (listener != null)
                listener.OnPlayerControllerParentalControlChanged(parentalControl);
        }

        @Override
        public void PlayerEmergencyAlert(String description)
        {
            PlayerControllerListener listener = mPlayerControllerListener;
            if (listener != null)
                listener.OnPlayerControllerEmergencyAlert(description);
        }

        @Override
        public void PlayerAbortedRecordingBecauseDiskSpaceIsLow()
        {
            PlayerControllerListener listener = mPlayerControllerListener;
            if (listener != null)
                listener.OnPlayerControllerAbortedRecordingBecauseDiskSpaceIsLow();
        }
    }
}
