/*
 * Full-screen player activity that shows live TV channels or plays back one stored recording, and
 * can hand the live stream to a Google Cast receiver. onCreate picks live or recording mode and
 * builds the bars, pager and OpenGL renderer, and onResumeFromChild starts playback.
 * tuneChannelDelayed posts a tune, tuneChannel tunes the device, CEDeviceDidTune starts streaming
 * and a 300 ms lock poll, and that poll starts rendering once the signal locks. A 1000 ms timer
 * runs playStatusCheck, which derives a player status from byte and frame deltas between samples
 * and passes it to setPlayerStatus only after it has stayed stable. getCurrentDevice returns a
 * private recording device whenever the global recording state is RecordingPlay, and the live
 * device otherwise, so every player call follows that state.
 */
package com.britevan.eyetv.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.PacketMonitor;
import com.britevan.eyetv.R;
import com.britevan.eyetv.Timer;
import com.britevan.eyetv.devices.EyeTVDevicePlayRecording;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.PLOpenGLRenderer;
import com.britevan.eyetv.portablelib.genericdevice.PlayerControllerCallbackHandler;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDevicePropertyInUseInformation;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDevicePropertyScalar;
import com.britevan.eyetv.portablelib.swig.CTSPlayerInformation;
import com.britevan.eyetv.portablelib.swig.CTSPlayerTrickPlayMode;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.ParentalControl;
import com.britevan.eyetv.portablelib.swig.PlayerMode;
import com.britevan.eyetv.portablelib.swig.RecordingSWI;
import com.britevan.eyetv.portablelib.swig.StartStopService;
import com.britevan.eyetv.portablelib.swig.TSPESType;
import com.britevan.eyetv.portablelib.swig.eCEGenericDeviceResult;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.portablelib.swig.tCEGenericDeviceCommand;
import com.britevan.eyetv.recordings.NasRecordings;
import com.britevan.eyetv.recordings.Recordings;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.StdTextItem;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.BundleUtils;
import com.britevan.eyetv.utils.ChannelUtils;
import com.britevan.eyetv.utils.DeviceUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.MediaItem;
import com.britevan.eyetv.utils.PlayerUtils;
import com.britevan.eyetv.utils.ThreadUtils;
import com.evmero.iptv.TVSubtitleView;
import com.evmero.sharedprefrence.SharePreference;
import com.evmero.util.GlobalUtils;
import com.evmero.utils.LogUtils;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;

public class PlayViewActivity extends BasicActivity implements AlertDialogEx.AlertListener, PlayViewGestureListener.PlayViewGestureListenerInterface, EyeTVDevice.PlayerControllerListener, Timer.TimerCallback
{	
	/**
	 * Message codes for castHandler. DOWNLOADFILE is sent 6000 ms after a cast session starts and
	 * makes the handler fetch the playlist. STARTCAST is sent by download once the fetch has
	 * finished or failed.
	 */
	public static final int DOWNLOADFILE = 0;
	public static final int STARTCAST = 1;
	/**
	 * Set on the first ACTION_DOWN of the rewind key and cleared by onKeyLongPress, so onKeyUp
	 * skips 30 seconds back only when no long press was reported.
	 */
	boolean FastRewindShortPress;									// Does the user briefly pushed down the Trickplay Back key?
	boolean FastForwardShortPress;									// Does the user briefly pushed down the Trickplay Forward key?
	private static final String TAG = "PlayViewActivity";							// Our Tag for debugging the log

	/**
	 * Static, so every instance shares it. initPlayer sets it; releasePlayer and the channel-zap
	 * key handlers clear it. The delayed tune and playback runnables test it so that initPlayer
	 * runs only when the player is not set up.
	 */
	public static boolean mPlayerInitialized = false;
	/**
	 * Set in onResume and cleared first thing in onPause; onSessionEnded retunes the local player
	 * only while it is true.
	 */
	public static boolean isOnResume = false;
	/**
	 * Set in onCreate and cleared by the first onResumeFromChild that takes the full path, so the
	 * first resume after creation rebuilds the player even while a cast session is connected.
	 */
	public static boolean isOnCreate = false;
	public static MediaItem mSelectedMedia;

	/**
	 * Static so that the static updateUIForChannel can reach the fragment and bars; each onCreate
	 * replaces them.
	 */
	public static PlayViewFragmentBase.PlayViewFragmentInner mFragmentMiddle;
	protected static PlayViewTitleBarControlBase mTitleBarControl;
	protected static PlayViewBottomBarControl mBottomBarControl;
	private PlayViewPager pager;
	protected PlayViewGestureListener mGestureDetectorListener;
	/**
	 * Set in onCreate when there is no device or no channel to show; the lifecycle methods then
	 * return early because no views were built.
	 */
	protected boolean mForceClose = false;	// close without initializing the UI
	public static TVSubtitleView mSubtitleView;

	/**
	 * Returned by getCurrentDevice during recording playback. Its generic device is created in
	 * initPlayer for PLAYERMODE_PLAYBACK and destroyed in releasePlayer.
	 */
	private EyeTVDevice 																mRecordingDevice = new EyeTVDevicePlayRecording();
	private ChannelList																mChannelList = null;
	/**
	 * mCurrentChannel and mCurrentUiChannel change only inside tuneChannel, when the tune actually
	 * runs. The requested pair below changes at once in tuneChannelDelayed, so both pairs differ
	 * while a zap is pending.
	 */
	private Channel                                                                 mCurrentChannel = null;
	private Channel                                                                 mCurrentUiChannel = null;
	/**
	 * Requested channels drive channel stepping in getPreviousOrNextChannel, so several quick zaps
	 * advance from the last request and not from the tuned channel.
	 */
	private Channel                                                                 mRequestedChannel = null;
	private Channel																	mRequestedUiChannel = null;
	private EPGEntry																mCurrentEvent = null;
	/**
	 * Fires every 1000 ms and runs playStatusCheck; started in onResumeFromChild and stopped in
	 * onPause and onDestroy.
	 */
	protected Timer                                                                 mCheckStatusTimer = new Timer(this, 1000);
	/**
	 * Polls the signal lock every 300 ms after a tune; CEDeviceDidTune starts it and tuneChannel
	 * stops it before the next tune.
	 */
	protected Timer																	mTuneChannelStatusTimer = new Timer(this, 300);
	/**
	 * Time of the last CEDeviceDidTune, used by OnTimer to give the signal 7000 ms to lock before
	 * playback is marked stopped.
	 */
	protected long																	mLastTunedTime = 0;
	protected boolean																mPlaybackStarted = false;
	protected boolean																mPlaybackStopped = false;
	protected EyeTVDevice.PlaybackTimes												mPlaybackTimes = null;
	/**
	 * Previous sample from playStatusCheck. Deltas are computed only while it is valid;
	 * tuneChannel and CEDeviceDidTune invalidate it so counters from the old channel never feed
	 * deltas for the new one.
	 */
	protected boolean																mLastPlayerInformationValid = false;
	protected CTSPlayerInformation													mLastPlayerInformation = new CTSPlayerInformation();
	/**
	 * mCurrentPlayerStatus is what the UI shows. mNextPlayerStatus is the candidate from the
	 * latest samples, and mNextPlayerStatusStableCount counts how many checks it has survived
	 * before promotion.
	 */
	protected PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus				mCurrentPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusUnknown;
	protected PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus				mNextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusUnknown;
	protected int                                                                   mNextPlayerStatusStableCount = 0;
	/**
	 * Millisecond timestamp of when the bandwidth warning began; any value of 0 or less means not
	 * started, and playStatusCheck resets it to -1.
	 */
	protected long																	mNotEnoughBandwidthSince = 0;
	protected AlertDialogEx 														mGrabTunerDialog = null;
	protected AlertDialogEx 														mNoSpaceForRecording = null;
	protected AlertDialogEx 														mEmergencyAlert = null;

	protected View																	mRootView;
	protected View 																	mGLSurface = null;
	protected PLOpenGLRenderer														mGLRenderer = null;
	protected int																	mLastFrameId = 0;
	/**
	 * Polls every 100 ms until the renderer reports a new frame; see restartOpenGLCheckTimer.
	 */
	private Timer 																	mShowOpenGLViewTimer = new Timer(this, 100);
	protected AudioManager															mAudioManager = null;
	protected PacketMonitor 														mPacketMonitor = null;
	
	/**
	 * Hides the controls 7000 ms after restartControlsDisappearTimer last started it.
	 */
	private Timer                                                                 	mUiDisappearTimer = new Timer(this, 7000);
	/**
	 * Delayed tune runnables are posted here, so cancelTuneChannel can drop every pending tune
	 * with one removeCallbacksAndMessages call.
	 */
	private Handler																	mTuneChannelTimer = new Handler();
	private Handler																	mPlayRecordingTimer = new Handler();

	protected PlayerControllerCallbackHandler                                       mPlayerControllerHandler = new PlayerControllerCallbackHandler(this);

	private ParentalControl 														mParentalControl = null;
	private PlayViewPager.PlayViewActivityPagerAdapter mAdapter;
	public static final String CC_CONSTANT = "Caption";
	public static final String SP_RECORDING = "recording_storage";
	public static SharePreference mClosedCaption;
	public static final String SP_CC= "closedCaption";
    private SharePreference mStorage;
	private Integer mStorageStyle;
	String WapIp;
	/**
	 * Format strings whose "%s" onCreate fills with the device address from EyeTVDeviceNetwork:
	 * the cast playlist URL, the NAS recording endpoint and the JSON-RPC status endpoint.
	 */
	String videoCastUrl ="http://%s:80/getfile/Playlist.m3u8";
	String Recording_Nas_Url ="http://%s:80/recording";
	String ChannelStatus ="http://%s:80/jsonrpc";
	private String mNasUri;
	private String ChannelStatusUri;
	private String url;

	private CastContext mCastContext;
   	private SessionManagerListener<CastSession> mSessionManagerListener;
	public static CastSession mCastSession;
	private MediaRouteButton mMediaRouteButton;
	private IntroductoryOverlay mIntroductoryOverlay;
 	public MediaIntentReceiver mMediaIntentReceiver;
	public int isShowErrorDialog;
 	private TextView showMessage;
 	boolean googleServiceFlag = true;
 	public MediaRouter mRouter;
 	public MediaRouter.RouteInfo mRoute;
 	/**
 	 * Set when a cast session starts connecting; castHandler logs the time elapsed from it when
 	 * the playlist check finishes.
 	 */
 	private long startTime;
	/**
	 * Runs on the thread that created the activity. DOWNLOADFILE starts the playlist fetch.
	 * STARTCAST, which download also sends, decides whether casting goes ahead.
	 */
	Handler castHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			// The segment count comes from the count field that download sets before sending
			// STARTCAST; message.obj is not read here.
			if (msg.what==DOWNLOADFILE)
			{
				download(url);
			}else if (msg.what==STARTCAST)
			{
				Log.i(TAG, "PlayViewActivity---Handler---count = " + count);
				// Two or more ".ts" entries make the receiver load the stream, autoplaying from
				// position 0. With fewer, for example 0 after a failed fetch, the selected route
				// is unselected and the connecting text is hidden.
				if (count>=2)
				{
					showMessage.setVisibility(View.GONE);
					long endTime = System.currentTimeMillis();
					loadRemoteMedia(0, true);
					Log.i(TAG, "PlayViewActivity---(endTime - startTime) = "+(endTime - startTime));
				}else {
					long endTime = System.currentTimeMillis();
					Log.i(TAG, "PlayViewActivity---(endTime - startTime) = "+(endTime - startTime));
					showMessage.setVisibility(View.GONE);
					mRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
				}
			}
		};
	};
    /**
     * Builds the session listener only; onResume registers it, and onPause, onDestroy and
     * stopCastAndStream remove it.
     */
    private void setupCastListener() {
    	mSessionManagerListener = new SessionManagerListener<CastSession>() {
			
			@Override
			public void onSessionEnded(CastSession session, int error) {
	        	android.util.Log.i(TAG, "PlayViewActivity---onSessionEnded");
				onApplicationDisconnected();
		   		EyeTVDevice mEyeTVDevice = getCurrentDevice();
				if (mEyeTVDevice != null) 
				{
					if (mEyeTVDevice.playerIsPaused()) 
					{
						playerSetPaused(false);
						mFragmentMiddle.showProgress(false);
					}
					
					showMessage.setVisibility(View.GONE);
					LogUtils.debug(TAG, "PlayViewActivity--onSessionEnded  isOnResume = " + isOnResume);
			        if (isOnResume) 
			        {
			    		tuneChannelDelayed(mCurrentChannel, mCurrentChannel, 500);
			        }
					// The progress indicator is switched back on after the retune is scheduled,
					// until the status check or the renderer hides it.
					mFragmentMiddle.showProgress(true);
				}
			}
			
			@Override
			public void onSessionResumed(CastSession session, boolean arg1) {
				onApplicationConnected(session);
				android.util.Log.i(TAG, "PlayViewActivity---onSessionResumed");
			}
			
			@Override
			public void onSessionResumeFailed(CastSession session, int error) {
				onApplicationDisconnected();
			    android.util.Log.i(TAG, "PlayViewActivity---onSessionResumeFailed");
			}
			
			@Override
			public void onSessionStarted(CastSession session, String error) {
				android.util.Log.i(TAG, "PlayViewActivity---onSessionStarted");
				onApplicationConnected(session);
				castHandler.sendEmptyMessageDelayed(DOWNLOADFILE, 6000);
			}
		    // Stores the session that onPause, setPlayerStatus, tuneChannel and loadRemoteMedia
		    // test, and rebuilds the options menu.
		    private void onApplicationConnected(CastSession castSession) {
		    	mCastSession = castSession;
		        Log.i(TAG, "PlayViewActivity--onApplicationConnected--onApplicationConnected");
		        invalidateOptionsMenu();
		   }

			
			@Override
			public void onSessionStartFailed(CastSession session, int error) {
				onApplicationDisconnected();
				showMessage.setVisibility(View.GONE);
		   		EyeTVDevice mEyeTVDevice = getCurrentDevice();
				if (mEyeTVDevice!= null) 
				{
					mEyeTVDevice.tuneChannel(mCurrentChannel, false, true);
				}
				android.util.Log.i(TAG, "PlayViewActivity---onSessionStartFailed");
			}

			@Override
			public void onSessionStarting(CastSession session) {
		   	    onApplicationConnected(session);
				android.util.Log.i(TAG, "PlayViewActivity---onSessionStarting");
		   		EyeTVDevice mEyeTVDevice = getCurrentDevice();
				if (mEyeTVDevice!= null) 
				{
					mEyeTVDevice.tuneChannelForHls(mCurrentChannel, false, true);
					boolean isPause = mEyeTVDevice.playerIsPaused();
					Log.i(TAG, "PlayViewActivity---onSessionStarting---isPause = "+isPause);
					if (!isPause) 
					{
						playerSetPaused(true);
						mFragmentMiddle.showProgress(true);
						mRouter = MediaRouter.getInstance(PlayViewActivity.this);
				        mRoute = mRouter.getSelectedRoute();
				        String RouteName = mRoute.getName();
				        showMessage.setVisibility(View.VISIBLE);
						showMessage.setText(getString(R.string.connet)+" "+RouteName+"...");
						Log.i(TAG, "PlayViewActivity---onSessionStarting---routeName = "+RouteName);
					}
				}
				startTime = System.currentTimeMillis();
			}
			
			@Override
			public void onSessionEnding(CastSession session) {
				android.util.Log.i(TAG, "PlayViewActivity---onSessionEnding");
				releasePlayer();
				
			}
			
			@Override
			public void onSessionResuming(CastSession session, String arg1) {
				android.util.Log.i(TAG, "PlayViewActivity--onSessionResuming");
			}
			
			@Override
			public void onSessionSuspended(CastSession session, int arg1) {
				android.util.Log.i(TAG, "PlayViewActivity--onSessionSuspended");
			}
			// Clearing mCastSession puts onPause, setPlayerStatus and tuneChannel back on their
			// non-cast paths.
			private void onApplicationDisconnected() {
				mCastSession = null;
		        invalidateOptionsMenu();
		    }
		};
		
	}
	/**
	 * Segment count written by the download worker thread and read by castHandler's STARTCAST
	 * branch.
	 */
	int count;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Everything before super.onCreate only reads preferences, the device and the channel
		// list, and decides mForceClose; views come after the layout is set.
		mMediaIntentReceiver = new MediaIntentReceiver();
		mStorage = new SharePreference(this, SP_RECORDING, Activity.MODE_PRIVATE);
		mClosedCaption = new SharePreference(this, SP_CC, Activity.MODE_PRIVATE);
		// The device address fills all three endpoint templates; the playlist URL is also what the
		// Cast receiver loads.
		WapIp = EyeTVDeviceNetwork.getAddress(getCurrentDevice());
		isOnCreate = true;
		url=String.format(videoCastUrl, WapIp);
		mNasUri=String.format(Recording_Nas_Url, WapIp);
		ChannelStatusUri = String.format(ChannelStatus, WapIp);
		Log.i(TAG, "onCreate");
		SharedPreferences preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		isShowErrorDialog = preferences.getInt("ok", 0);
		
	    // If Play services are not available, googleServiceFlag turns off all cast setup in
	    // onCreate and listener registration in onResume; a user-resolvable error is only logged.
	    int gmsResult = GoogleApiAvailability.getInstance().
	    		isGooglePlayServicesAvailable(this);
	    GoogleApiAvailability api =GoogleApiAvailability.getInstance();
	    if(ConnectionResult.SUCCESS != gmsResult)
	    {
	      if (api.isUserResolvableError(gmsResult)) 
	      {
	    	  LogUtils.debug(LogUtils.TAG, "PlayViewActivity--GoogleCast--error");
	       }

	    	googleServiceFlag = false;
	    }

		// The "isRecording" flag is read through BundleUtils from the saved state and this
		// activity, and becomes the global recording state; getCurrentDevice depends on that state
		// from here on.
		final boolean isRecording = BundleUtils.getBoolean(savedInstanceState, this, "isRecording", false);
		Recordings.RecordingState startFor = (isRecording ? Recordings.RecordingState.RecordingPlay : Recordings.RecordingState.RecordingNone);

		EyeTVApp.Recordings.setRecordState(startFor);

		// Live mode needs both a current device and a channel; missing either sets mForceClose.
		if (Recordings.RecordingState.RecordingNone == EyeTVApp.Recordings.getRecordingState())
		{
		    if (getCurrentDevice() == null) 
            {
                mForceClose = true;
            }
			
			// Activity is shown for channel watching
			mChannelList = Globals.getChannelList();
			if (mChannelList != null)
			{
			    // Channel position defaults to 0; the requested and UI channels all start as the
			    // same object, so makeScreenshot and updateUIForChannel treat it as the tuned
			    // channel.
			    final int selectedChannelIndex = BundleUtils.getInt(savedInstanceState, this, "channel_index", 0);
			    Log.i(TAG, "playViewActivity---onCreate---channelIndex = "+selectedChannelIndex);
                mCurrentChannel = mChannelList.getChannel(selectedChannelIndex);
                mRequestedChannel = mCurrentChannel;
				mCurrentUiChannel = mCurrentChannel;
				mRequestedUiChannel = mRequestedChannel;
				Log.i(TAG, "playViewActivity---onCreate---mCurrentChannelName = "+mCurrentChannel.getName()+"mCurrentChannelID ="+mCurrentChannel.getChannelID()+"mCurrentChannelProviderName = "+mCurrentChannel.getProviderName()+"mCurrentChannelIconId = "+mCurrentChannel.getBroadcasterIconId());
			}
            
            if (mRequestedChannel == null) 
            {
                mForceClose = true;
            }
		}
		
		super.onCreate(savedInstanceState);

		// A forced close returns to the main activity with the back stack cleared and builds none
		// of the UI.
		if (mForceClose) 
		{
			ActivityUtils.startActivityAndClearBackstack(this, EyeTVMain.class);
			return;
		}
		
		// Two Config switches pick one of four layouts: surface view or surface texture, each in a
		// flat or classic variant.
		int layout = (Config.useSurfaceView() ? R.layout.frag_playview_surfaceview : R.layout.frag_playview_surfacetexture);
		if (Config.isFlatUiEnabled())
		{
			layout = (Config.useSurfaceView() ? R.layout.frag_playview_surfaceview_flat : R.layout.frag_playview_surfacetexture_flat);
		}
		setContentView(layout);
		
		// Cast is set up only with Play services present and not on Amazon devices;
		// mMediaRouteButton, mCastContext and mRouter stay null otherwise.
		if(googleServiceFlag && !Feature.IsAmazonDevice)
		{
			
	        mMediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);
			
	    	Log.i(TAG, "playViewActivity---onCreate---googleServiceFlag==true");
	    	mRouter = MediaRouter.getInstance(this);
	    	mRoute = mRouter.getSelectedRoute();
			// mSelectedMedia holds the cast metadata: the playlist URL, and the channel name and
			// provider that tuneChannel later replaces.
			mSelectedMedia = new MediaItem();
			mSelectedMedia.setUrl(url);
			
			if (mCurrentChannel!=null) {
				mMediaRouteButton.setVisibility(View.VISIBLE);
				mSelectedMedia.setTitle(mCurrentChannel.getName());
				mSelectedMedia.setStudio(mCurrentChannel.getProviderName());
				mSelectedMedia.setDuration(333);
			}
			
			setupCastListener();

			CastButtonFactory.setUpMediaRouteButton(getApplicationContext(),
					mMediaRouteButton);
			mCastContext = CastContext.getSharedInstance(this);
			CastContext.getSharedInstance(this).registerLifecycleCallbacksBeforeIceCreamSandwich(this, savedInstanceState);
		}else {
	    	Log.i(TAG, "playViewActivity---onCreate---googleServiceFlag==false");
		}
		
		mSubtitleView = (TVSubtitleView) findViewById(R.id.subtitle_view);
		
		mRootView = findViewById(R.id.frag_playview_activity); 
		showMessage = (TextView) findViewById(R.id.showMessage);
		// The flat title bar receives the application context and saved state; the classic one
		// receives only the activity and root view.
		mTitleBarControl = (Config.isFlatUiEnabled() ? new PlayViewTitleBarControlFlat(this, mRootView, this.getApplicationContext(), savedInstanceState) : new PlayViewTitleBarControl(this, mRootView));
		mBottomBarControl = new PlayViewBottomBarControl(this, mRootView);
		mGestureDetectorListener = new PlayViewGestureListener(this, this);
		
		mGLSurface = findViewById(R.id.opengl_renderer);
		// The renderer is read from the GL view's tag, so the layout's view must carry a
		// PLOpenGLRenderer there.
		mGLRenderer = (PLOpenGLRenderer)mGLSurface.getTag();


		mAdapter = new PlayViewPager.PlayViewActivityPagerAdapter(this, getSupportFragmentManager());
		// Page 1 of the pager is the middle player fragment, and the pager opens on it without
		// animation, with the previous and next channels on either side.
		mFragmentMiddle = (PlayViewFragmentBase.PlayViewFragmentInner) mAdapter.getItem(1);
		pager = (PlayViewPager) findViewById(R.id.pager);
		pager.setup(mGestureDetectorListener, this, mAdapter);
		pager.setCurrentItem(1, false);
		
		mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		
		keepScreenOn(true, true);
		
		
		// A single no-space dialog is built here and reused by
		// OnPlayerControllerAbortedRecordingBecauseDiskSpaceIsLow.
		mNoSpaceForRecording = new AlertDialogEx(this, null, false);
		mNoSpaceForRecording.showCancelButton(false);
		
		if (Feature.Device.needsNetwork())
		{
		    // Only network devices get a packet monitor; onResumeFromChild starts it and onPause
		    // and onDestroy stop it.
		    mPacketMonitor = PacketMonitor.createPacketMonitorAlert(this, 3);
		}
		FlatUiUtils.updateFlatUiActionBarPlayView(this, "", Recordings.RecordingState.RecordingPlay == EyeTVApp.Recordings.getRecordingState() ? FlatUiUtils.PLAYVIEW_RECORDING : FlatUiUtils.PLAYVIEW_LIVE);
		LogUtils.debug(TAG, "playViewActivity---onCreate---mRouter= "+mRouter);
	}
	
	@Override
	protected int getDefaultOrientation() 
	{
		return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
	}
	
	@Override
	protected boolean isFullscreenUi() 
	{
		return true;
	}
	
	@Override
	public void onBackPressed() 
	{
		Log.i(TAG, "onBackPressed");
		// check if we are right currently recording, then no back is allowed
		if (Recordings.RecordingState.RecordingRecord == EyeTVApp.Recordings.getRecordingState()) 
		{
			AlertDialogEx alertDlg = new AlertDialogEx(this, new AlertDialogEx.AlertListener() 
			{
				public void OnAlert(android.app.Dialog alertDialog, String Text, boolean Cancelled) 
				{
				}
			}, false);
			alertDlg.setCaption(getString(R.string.recording_in_progress_title));
			alertDlg.setDescription(getString(R.string.recording_going_back_disabled));
			alertDlg.setOkButton(getString(android.R.string.ok));
			alertDlg.showCancelButton(false);
			
			alertDlg.show();
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	/**
	 * Unless a cast session is active, or audio plays in the background, pausing tears live TV down. An active recording is stopped,
	 * the channel untuned, the player released and every timer stopped. onResumeFromChild rebuilds
	 * this.
	 */
	@Override
	public void onPause() 
	{
		isOnResume = false;
		Log.i(TAG, "playViewActivity---onPause---start");
		if (mForceClose) 
		{
			super.onPause();
			LogUtils.debug(TAG, "playViewActivity---onPause---mForceClose==true");
			return;
		}
		
		// On finishing, the route is unselected and the session listener removed first. The
		// session test below still reads mCastSession, which stopCastAndStream leaves as it is.
		if (this.isFinishing()) 
		{
			Log.i(TAG,"onPause about to finish this activity");
			stopCastAndStream();
		}
		
		// While a cast session is connected or disconnecting, the rest is skipped. The channel
		// stays tuned, the player and timers keep running, and the session listener stays
		// registered.
		// So is leaving the player, not finishing it, with "Play audio in background" on.
		if ((mCastSession != null && (mCastSession.isDisconnecting() || mCastSession.isConnected()))
				|| (!isFinishing() && Settings.Global.PlayAudioInBackground.getValue())) {
			super.onPause();
			return;
		}

		// Pausing ends an active recording and tells the user with a toast.
		if (Recordings.RecordingState.RecordingRecord == EyeTVApp.Recordings.getRecordingState()) 
		{
			stopRecording();
			Toast.makeText(this, getString(R.string.recording_was_stopped), Toast.LENGTH_LONG).show();
		}
		
        EyeTVDevice mEyeTVDevice = getCurrentDevice();
        if (mEyeTVDevice != null) 
        {
            // stop broadcasting this channel 
            if (mCurrentChannel != null)
            {
                mEyeTVDevice.tuneChannel(mCurrentChannel, false, false);
            }
        }
		releasePlayer();
		// Removing the listener here means session callbacks are not delivered while paused;
		// onResume adds it again.
		if (mCastContext != null && mSessionManagerListener != null) {
			mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener,
					CastSession.class);
		}
		// Stores a screenshot of the requested channel so the middle fragment can show it in place
		// of live video.
		makeScreenshot();
		
		mCheckStatusTimer.stopTimer();
		mTuneChannelTimer.removeCallbacksAndMessages(null);
		stopControlsDisappearTimer();
		mFragmentMiddle.stopUpdateTimer();
		mTuneChannelStatusTimer.stopTimer();
		mTitleBarControl.stopUiUpdateTimer();
		mBottomBarControl.stopUiUpdateTimer();
		mTitleBarControl.hidePopupControls();
		mBottomBarControl.hidePopupControls();
		hidePinDialog();

		if (mNoSpaceForRecording != null)
		{
			mNoSpaceForRecording.dismiss();
		}
		
		ActivityUtils.lightsOutMode(this, false, mRootView);
		
		if (mPacketMonitor!= null)
		{
		    mPacketMonitor.stop();
		}
		
		// The route is unselected whenever the router exists, and any connecting text is hidden.
		if (mRouter!=null) {
			mRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
			if (showMessage.getVisibility() == View.VISIBLE) 
			{
				showMessage.setVisibility(View.GONE);
			}
		}
		
	    LogUtils.debug(TAG, "PlayViewActivity--onPause--end");
		super.onPause();
	}

	@Override
	protected void onDestroy() 
	{
		if (mCastContext != null)
		{
			// Passing true stops casting on the receiver as well as ending the session.
			mCastContext.getSessionManager().endCurrentSession(true);
			
		}
		if (mCastContext != null && mSessionManagerListener != null) {
			LogUtils.debug(TAG, "PlayViewActivity--stopCastAndStream--removeSessionManagerListener");
			mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener,
					CastSession.class);
		}
		LogUtils.debug(TAG, "PlayViewActivity---onDestroy--start");
		// A forced-close activity built no views, so only the cast cleanup above runs.
		if (mForceClose) 
		{
			LogUtils.debug(TAG, "PlayViewActivity--onDestroy--we don't init UI");
			super.onDestroy();
			return;
		}
			
		if (this.isFinishing()) 
		{
			Log.i(TAG, "onDestroy about to finish this activity");
			

		}
		
		if (Recordings.RecordingState.RecordingRecord == EyeTVApp.Recordings.getRecordingState()) 
		{
			stopRecording();
			Toast.makeText(this, getString(R.string.recording_was_stopped), Toast.LENGTH_LONG).show();
		}
		
		EyeTVDevice mEyeTVDevice = getCurrentDevice();
		if (mEyeTVDevice != null) 
		{
			// The controller listener is detached before the untune, so player controller
			// callbacks stop reaching this activity.
			mEyeTVDevice.setPlayerControllerListener(null);
			// stop broadcasting this channel 
			if (mCurrentChannel != null)
			{
				mEyeTVDevice.tuneChannel(mCurrentChannel, false, false);
			}
		}
		
		mSubtitleView.stopClosedCaption();
		TVSubtitleView.init_count = 0;
		releasePlayer();
		makeScreenshot();
		
		mCheckStatusTimer.stopTimer();
		mTuneChannelTimer.removeCallbacksAndMessages(null);
		stopControlsDisappearTimer();
		mFragmentMiddle.stopUpdateTimer();
		mTuneChannelStatusTimer.stopTimer();
		mTitleBarControl.stopUiUpdateTimer();
		mBottomBarControl.stopUiUpdateTimer();
		mTitleBarControl.hidePopupControls();
		mBottomBarControl.hidePopupControls();
		hidePinDialog();
		
		if (mNoSpaceForRecording != null)
		{
			mNoSpaceForRecording.dismiss();
		}
		
		ActivityUtils.lightsOutMode(this, false, mRootView);
		
		if (mPacketMonitor!= null)
		{
		    mPacketMonitor.stop();
		}
	
		super.onDestroy();
		LogUtils.debug(TAG, "PlayViewActivity--onDestroy--end");
	}

	@Override
	protected void onStop() {
		super.onStop();
	    Log.i(TAG, "PlayViewActivity---onStop---onStop");
	}
	
	@Override
	protected void onResume() {
		isOnResume = true;
		// Each resume re-registers the session listener and reads the current session from the
		// shared context, so a session connected while paused is picked up.
		if(!mForceClose && googleServiceFlag && !Feature.IsAmazonDevice)
		{
		    mCastContext.getSessionManager().addSessionManagerListener(
				    mSessionManagerListener, CastSession.class);
		    mCastSession = CastContext.getSharedInstance(this).getSessionManager()
	                .getCurrentCastSession();
	        android.util.Log.i(TAG, "MySessionManagerListener---onResume------mCastSession == "+mCastSession);
			if (Recordings.RecordingState.RecordingRecord == EyeTVApp.Recordings.getRecordingState()) 
			{
			    showIntroductoryOverlay();
			}
	
		}else {
	    	Log.i(TAG, "PlayViewActivity---onResume---googleServiceFlag==false");
		}
		super.onResume();
						
	}
	
	/**
	 * Resumes playback. With a connected or connecting cast session, and not on the first call
	 * after onCreate, only the controls are shown and the local player is left alone. Otherwise
	 * the controller listener is reattached, and either the recording is replayed from its stored
	 * position or the live player is released and the channel retuned after 1500 ms.
	 */
	public void onResumeFromChild()
	{
		LogUtils.debug(TAG, "PlayViewActivity--onResumeFromChild--start");

		LogUtils.debug(TAG, "PlayViewActivity--onResumeFromChild--isOnCreate = " + isOnCreate);
		if (mForceClose)
		{
			return;
		}
		if (!isOnCreate && mCastSession != null && (mCastSession.isConnected() || mCastSession.isConnecting())){
		
		    LogUtils.debug(TAG, "PlayViewActivity--onResumeFromChild--CurrentChannelTitile = " + mSelectedMedia.getTitle());
			showControls(true);
			return;
		
		}else {
			// Clearing isOnCreate means later resumes with a connected session take the short path
			// above.
			isOnCreate = false;
			// tune again in case we are coming back from the player view
			EyeTVDevice mEyeTVDevice = getCurrentDevice();
			if (mEyeTVDevice != null) 
			{
				mEyeTVDevice.setPlayerControllerListener(mPlayerControllerHandler);
			}
			
			if (Recordings.RecordingState.RecordingPlay == EyeTVApp.Recordings.getRecordingState()) 
	        {
				// playFile with setPosition true resumes from the position releasePlayer stored in
				// mPlaybackTimes, or from the start if none was stored.
				RecordingSWI mRecording = EyeTVApp.Recordings.getRecordingToShow().getStoredRecording();

	            playFile(mRecording, true);
	        }
	        else
	        {
	            if (mEyeTVDevice != null) 
	            {
	            	// In live mode the player is released before the channel is retuned 1500 ms
	            	// later.
	            	mEyeTVDevice.playerRelease();
	            }
	        
	            tuneChannelDelayed(mCurrentChannel, mCurrentUiChannel, 1500);
	        }
			
			mFragmentMiddle.showProgress(true);
			mFragmentMiddle.startUpdateTimer();
			// The bar update timers run only in flat UI; the middle fragment's timer always
			// starts.
			if (Config.isFlatUiEnabled())
			{
				mTitleBarControl.startUiUpdateTimer();
				mBottomBarControl.startUiUpdateTimer();
			}
			restartControlsDisappearTimer();
	        mCheckStatusTimer.startTimer();
	        
	        if (mPacketMonitor != null)
	        {
	        	mPacketMonitor.start();
	        }
		}
		Log.i(TAG, "PlayViewActivity---onResumeFromChild---end");
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		Log.d(TAG, String.format("configuration about to change to -> %s", newConfig.toString()));
		super.onConfigurationChanged(newConfig);
		PlayViewPager.PlayViewActivityPagerAdapter adapter = mAdapter;
		if (adapter != null) 
		{
			// Screenshot bitmaps and page layouts follow the new orientation, and open popups are
			// closed before the bars are relaid out.
			adapter.updateScreenshotBitmapsSize();
			adapter.updateOrientation(newConfig.orientation);
			mTitleBarControl.hidePopupControls();
			mBottomBarControl.hidePopupControls();
			
			EyeTVDevice mEyeTVDevice = getCurrentDevice();
			if (mEyeTVDevice != null) 
			{
		        LogUtils.debug(TAG, "PlayViewActivity--onConfigurationChanged  coverZoomAllowed= " + PlayerUtils.isCoverZoomAllowed(getResources()));
				// Cover zoom is recomputed from the new resources, and the scale button then shows
				// the result.
				mEyeTVDevice.playerSetCoverZoomAllowed(PlayerUtils.isCoverZoomAllowed(getResources()));
			}
			mTitleBarControl.updateScaleButton();
			mTitleBarControl.updateOrientation(newConfig.orientation);
			mBottomBarControl.updateOrientation(newConfig.orientation);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		switch (keyCode) 
		{
            // Enter toggles the controls like a tap; if they end up visible, focus goes to
            // play/pause for D-pad use.
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
		        LogUtils.debug(TAG, "PlayViewActivity---onKeyDown---KEYCODE_DPAD_CENTER");
				onSingleTap();
				if (mTitleBarControl.isVisible()) 
				{
					mBottomBarControl.mPlayPause.requestFocus();
				}
				return true;
			case KeyEvent.KEYCODE_MENU:
				LogUtils.debug(TAG, "PlayViewActivity--onKeyDown--MENU");
				restartControlsDisappearTimer();
				mTitleBarControl.showMenuPopup();
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// With the bars visible, left moves focus from record to fast forward, play/pause
				// and rewind in turn. From the pager, or with the bars hidden, it zaps to the
				// previous channel in live mode, warns during a recording, and does nothing during
				// playback.
				if(isTitleBarVisible())
				{
					if(mBottomBarControl.mPlayPause.isFocused())
					{
						mBottomBarControl.mFastReverse.requestFocus();
					}else if(mBottomBarControl.mFastForward.isFocused())
					{
						mBottomBarControl.mPlayPause.requestFocus();
					}else if(mBottomBarControl.mRecord.isFocused())
					{
						mBottomBarControl.mFastForward.requestFocus();
					}else if (pager.isFocused())
					{
						// The player is released and marked uninitialised so the delayed tune
						// calls initPlayer again.
						if (Recordings.RecordingState.RecordingNone == EyeTVApp.Recordings.getRecordingState())
						{
							if (getCurrentDevice() != null)
                            {
                                getCurrentDevice().playerRelease();
                                mPlayerInitialized = false;
                            }
							Channel nextChannel = getPreviousChannel();
							tuneChannelDelayed(nextChannel, nextChannel, 500);
						}
						else if (Recordings.RecordingState.RecordingRecord == EyeTVApp.Recordings.getRecordingState())
						{
							showAlertWhileRecording(getString(R.string.recording_in_progress_title), 
													getString(R.string.recording_going_change_channel), true, false);
						}
					}
				}
				else
				{
					GlobalUtils.debug(GlobalUtils.TAG, "PlayViewActivity--RecordingRecord now  KEYCODE_DPAD_LEFT");
					if (Recordings.RecordingState.RecordingNone == EyeTVApp.Recordings.getRecordingState())
					{
						if (getCurrentDevice() != null)
                        {
                            getCurrentDevice().playerRelease();
                            mPlayerInitialized = false;
                        }
						Channel nextChannel = getPreviousChannel();
						tuneChannelDelayed(nextChannel, nextChannel, 500);
					}
					else if (Recordings.RecordingState.RecordingRecord == EyeTVApp.Recordings.getRecordingState())
					{
						showAlertWhileRecording(getString(R.string.recording_in_progress_title), 
											getString(R.string.recording_going_change_channel), true, false);
					}
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// Mirror of the left key: focus moves from rewind through play/pause and fast
				// forward to record, and a zap goes to the next channel.
				if(isTitleBarVisible())
				{
					if(mBottomBarControl.mFastReverse.isFocused())
					{
						mBottomBarControl.mPlayPause.requestFocus();
					}else if(mBottomBarControl.mPlayPause.isFocused())
					{
						mBottomBarControl.mFastForward.requestFocus();
					}else if(mBottomBarControl.mFastForward.isFocused())
					{
						mBottomBarControl.mRecord.requestFocus();
					}else if (pager.isFocused())
					{
						if (Recordings.RecordingState.RecordingNone == EyeTVApp.Recordings.getRecordingState())
						{
							if (getCurrentDevice() != null)
                            {
                                getCurrentDevice().playerRelease();
                                mPlayerInitialized = false;
                            }
							Channel nextChannel = getNextChannel();
							tuneChannelDelayed(nextChannel, nextChannel, 500);
						}
						else if (Recordings.RecordingState.RecordingRecord == EyeTVApp.Recordings.getRecordingState())
						{
							showAlertWhileRecording(getString(R.string.recording_in_progress_title), 
													getString(R.string.recording_going_change_channel), true, false);
						}
					}
				}else {
					GlobalUtils.debug(GlobalUtils.TAG, "PlayViewActivity--RecordingRecord RecordingState= "+EyeTVApp.Recordings.getRecordingState());
					if (Recordings.RecordingState.RecordingNone == EyeTVApp.Recordings.getRecordingState())
					{
						if (getCurrentDevice() != null)
                        {
                            getCurrentDevice().playerRelease();
                            mPlayerInitialized = false;
                        }
						Channel nextChannel = getNextChannel();
						tuneChannelDelayed(nextChannel, nextChannel, 500);
					}
					else if (Recordings.RecordingState.RecordingRecord == EyeTVApp.Recordings.getRecordingState())
					{
						showAlertWhileRecording(getString(R.string.recording_in_progress_title), 
											getString(R.string.recording_going_change_channel), true, false);
					}
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// Down moves from the pager to the rewind button when the bottom bar is shown;
				// from anywhere else focus returns to the pager.
				if(pager.isFocused())
				{
					if(mBottomBarControl.isVisible())
					{
						mBottomBarControl.mFastReverse.requestFocus(View.FOCUS_RIGHT);
					}
				}else {
					pager.requestFocus();
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_UP:
				// Up makes the title bar's menu button focusable before focusing it, which gives
				// remote users a path to the menu.
				if(pager.isFocused())
				{
					if(mTitleBarControl.isVisible())
					{
						mTitleBarControl.findViewById(R.id.menu).setFocusable(true);
						mTitleBarControl.findViewById(R.id.menu).setFocusableInTouchMode(true);
						mTitleBarControl.findViewById(R.id.menu).requestFocus();
					}
				}else {
					pager.requestFocus();
				}
				return true;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				// With timeshift on, a single skip step is sent and trick play is reset; the
				// ternary gives -30 for this key and 30 for MEDIA_NEXT. Without timeshift the key
				// falls through to the base class.
				if (Config.isTimeshiftEnabled()) 
				{
					EyeTVDevice mEyeTVDevice = getCurrentDevice();
					if (mEyeTVDevice != null) 
					{
						mEyeTVDevice.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Skip.swigValue(), KeyEvent.KEYCODE_MEDIA_NEXT == keyCode ? 30 : -30);
						mEyeTVDevice.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_None.swigValue(), 0);
					}
					return true;
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				if (Config.isTimeshiftEnabled()) 
				{
					EyeTVDevice mEyeTVDevice = getCurrentDevice();
					if (mEyeTVDevice != null) 
					{
						mEyeTVDevice.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Skip.swigValue(), KeyEvent.KEYCODE_MEDIA_NEXT == keyCode ? 30 : -30);
						mEyeTVDevice.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_None.swigValue(), 0);
					}
					return true;
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				if (Config.isTimeshiftEnabled()) 
				{
					// Only the first event of an auto-repeat acts. The button is flipped and its
					// new state decides pause: unchecked becomes checked, so
					// playerSetPaused(false).
					if (0 == event.getRepeatCount())
					{
						mFragmentMiddle.mPlayerMediaControl.mPlayAndPauseButton.setChecked(!mFragmentMiddle.mPlayerMediaControl.mPlayAndPauseButton.isChecked());
						playerSetPaused(!mFragmentMiddle.mPlayerMediaControl.mPlayAndPauseButton.isChecked());
					}
					return true;
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_REWIND:
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					// startTracking is what makes Android deliver onKeyLongPress for this key;
					// without it a long press would also look short to onKeyUp.
					event.startTracking();
					if (event.getRepeatCount() == 0)
					{
						FastRewindShortPress = true;
					}
					return true;
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					event.startTracking();
					if (event.getRepeatCount() == 0)
					{
						FastForwardShortPress = true;
					}
					return true;
				}
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		    case KeyEvent.KEYCODE_MEDIA_REWIND:
			    // A long press clears the short-press flag so that onKeyUp stops trick play; true
			    // starts it in the rewind direction.
			    FastRewindShortPress = false;
			    mBottomBarControl.trickPlayStart(true);
			    LogUtils.debug(TAG, "PlayViewActivity---onKeyLongPress  KEYCODE_MEDIA_REWIND");
			    return true;
		
		    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			    FastForwardShortPress = false;
			    mBottomBarControl.trickPlayStart(false);
			    LogUtils.debug(TAG, "PlayViewActivity---onKeyLongPress  KEYCODE_MEDIA_FAST_FORWARD");
			    return true;
		    default:
		}
		return super.onKeyLongPress(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		
		    case KeyEvent.KEYCODE_MEDIA_REWIND:
			    // A short press skips 30 seconds back; after a long press the key release ends
			    // trick play. The flag is cleared either way for the next press.
			    if (FastRewindShortPress)
			    {
				    mBottomBarControl.skip(-30);
				    LogUtils.debug(TAG, "PlayViewActivity--ShortPress  onKeyUp  KEYCODE_MEDIA_REWIND");
			    }
			    else
			    {
				    mBottomBarControl.trickPlayStop();
				    LogUtils.debug(TAG, "PlayViewActivity--LongPress  onKeyUp  KEYCODE_MEDIA_REWIND");
			    }
			    FastRewindShortPress = false;
			    return true;
		
		    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			    if (FastForwardShortPress)
			    {
				    mBottomBarControl.skip(30);
				    LogUtils.debug(TAG, "PlayViewActivity--ShortPress  onKeyUp  KEYCODE_MEDIA_FAST_FORWARD");
			    }
			    else
			    {
				    mBottomBarControl.trickPlayStop();
				    LogUtils.debug(TAG, "PlayViewActivity--LongPress  onKeyUp  KEYCODE_MEDIA_FAST_FORWARD");
			    }
			    FastForwardShortPress = false;
			    return true;
		    default:
		}
		return super.onKeyUp(keyCode, event);
	}	
	
	/**
	 * Shows an information dialog whose listener ignores the answer; the OK button is optional and
	 * the cancel button follows the last flag.
	 */
	public void showAlertWhileRecording(String titel, String description, boolean okButton, boolean cancelButton)
	{
		AlertDialogEx alertDlg = new AlertDialogEx(this, new AlertDialogEx.AlertListener() 
		{
			public void OnAlert(android.app.Dialog alertDialog, String Text, boolean Cancelled) 
			{
			}
		}, false);
		alertDlg.setCaption(titel);
		alertDlg.setDescription(description);
		if (okButton)
		{
			alertDlg.setOkButton(getString(android.R.string.ok));	
		}
		alertDlg.showCancelButton(cancelButton);
		
		alertDlg.show();
	}
	
	/**
	 * Static: it relies on the fields set by the last onCreate. Globals gets the tuned channel,
	 * and the fragment's last argument is true only when channel and uiChannel are the same
	 * object.
	 */
	public static void updateUIForChannel(Channel channel, Channel uiChannel) 
	{
		Globals.setCurrentChannel(channel);
		mFragmentMiddle.updateUIForChannel(channel, false, (channel == uiChannel ? true : false));
		mFragmentMiddle.startUpdateTimer();
		if (Config.isFlatUiEnabled())
		{
			mTitleBarControl.startUiUpdateTimer();
			mBottomBarControl.startUiUpdateTimer();
		}
		mTitleBarControl.setChannelButtonCaption(uiChannel);
		mBottomBarControl.setChannelButtonCaption(uiChannel);
	}	
	
	/**
	 * Channel indices are shown only for lists without logical channel numbers.
	 */
	public boolean showChannelIndex() 
	{
		return (!mChannelList.usesLogicalChannelNumbers());
	}
	
	/**
	 * Binds the renderer to whatever getCurrentDevice returns, which during playback is the
	 * recording device; the view is hidden and shown again before the renderer reset.
	 */
	public void initOpenGL()
	{
		final EyeTVDevice eyeTVDevice = getCurrentDevice();
		
		mGLRenderer.setDevice(eyeTVDevice);
		mGLSurface.setVisibility(View.GONE);
		mGLSurface.setVisibility(View.VISIBLE);
		mGLRenderer.reset();
	}

	/**
	 * Stops rendering and unbinds the device, so the renderer keeps no device after the player is
	 * released.
	 */
	public void releaseOpenGL() 
	{
		stopOpenGL();
		mGLRenderer.setDevice(null);
	}
	
	/**
	 * A screenshot is stored only when the requested UI channel is the tuned one and is not radio;
	 * during a pending zap, when the two differ, nothing is captured.
	 */
	public void makeScreenshot()
	{
		stopOpenGL();
		// only make screenshots of the current non-radio channel
		if ((mRequestedUiChannel != null) && (mCurrentUiChannel == mRequestedUiChannel) && !mRequestedUiChannel.isRadioChannel())
		{
		    mGLRenderer.makeScreenshot(mRequestedUiChannel);
			mFragmentMiddle.showScreenshot(mRequestedUiChannel);
		}
	}
	
	public void startOpenGL()
	{
		mGLRenderer.startRenderThread();
		restartOpenGLCheckTimer();
	}
	
	/**
	 * Saves the device's last valid frame id so that restartOpenGLCheckTimer later waits for a
	 * frame newer than this one.
	 */
	public void stopOpenGL()
	{
		mShowOpenGLViewTimer.stopTimer();
		mGLRenderer.stopRenderThread();
		
		final EyeTVDevice eyeTVDevice = getCurrentDevice();
		if (eyeTVDevice != null)
		{
			mLastFrameId = eyeTVDevice.getDrawingThreadsLastValidFrameID();
		}
	}
	
	/**
	 * Polls until the device reports a frame id that is non-zero and differs from the saved one.
	 * For example, saved 57 and reported 57 keep polling every 100 ms; 58 shows the GL view and
	 * hides the progress. Polling stops for an invisible screenshot, a radio channel or no device.
	 */
	protected void restartOpenGLCheckTimer() 
	{
		mShowOpenGLViewTimer.stopTimer();
		if (mFragmentMiddle.mScreenshot != null && View.INVISIBLE == mFragmentMiddle.mScreenshot.getVisibility()) 
		{
			return;
		}
		
		if ((mCurrentChannel != null) && mCurrentChannel.isRadioChannel()) 
		{
			return;
		}
		
		final EyeTVDevice eyeTVDevice = getCurrentDevice();
		if (eyeTVDevice == null) 
		{
			return;
		}
		
		final int openGLLastFrameId = eyeTVDevice.getDrawingThreadsLastValidFrameID();
		if ((0 != openGLLastFrameId) && (openGLLastFrameId != mLastFrameId)) 
		{
			mFragmentMiddle.showOpenGL(true);
			mFragmentMiddle.showProgress(false);
		}
		else 
		{
			mShowOpenGLViewTimer.startTimer();
		}
	}
	
	@Override
	public boolean OnTimer(Timer timer) 
	{
		if (mUiDisappearTimer == timer) 
		{
			hideControls();
			return false;
		} 
		else if (mShowOpenGLViewTimer == timer) 
		{
			restartOpenGLCheckTimer();
			return false;
		}
		else if (mTuneChannelStatusTimer == timer) 
		{
			EyeTVDevice mEyeTVDevice = getCurrentDevice();
			if (mEyeTVDevice == null) 
			{
				return false;
			}
			
			// The cached SignalLocked property counts as locked only when it equals 1.
			boolean isSignalLocked = (mEyeTVDevice.getCachedPropertyScalar(pglue.kCEGenericDevicePropertySignalLocked) == 1);
			if (!isSignalLocked) 
			{
				// If no lock arrives within 7000 ms of the tune, playback is marked stopped once.
				// For a tune at time t, an unlocked poll at t+7300 sets the flags, and a later
				// lock calls startPlayback again.
				if (!mPlaybackStopped && mLastTunedTime + 7000 < System.currentTimeMillis())
				{
					mPlaybackStarted = false;
					mPlaybackStopped = true;
				}
			}
			else 
			{
				// The first lock after a tune, or after a stop, starts playback exactly once until
				// the flags change again.
				if (!mPlaybackStarted) 
				{
					startPlayback();
					mPlaybackStarted = true;
					mPlaybackStopped = false;
				}
			}
			return true;
		}
		else if (mCheckStatusTimer == timer) 
		{
			playStatusCheck();
			return true;
		}
		return true;
	}
	
	
	
	protected void setPlayerStatus(PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus status, boolean showProgress)
	{
		String statusStr = PlayerUtils.getPlayerStatusStr(status);
		// StartingUp and Unknown clear displayProgress. A status text is shown when it is
		// non-empty and either no recording is playing or the status is not one of those two.
		boolean displayProgress = true;
		
		if ((PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusStartingUp == status)
			|| (PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusUnknown == status))
		{
			displayProgress = false;
		}
		
		if (((statusStr != null) && (statusStr.length() != 0))
			&& ((Recordings.RecordingState.RecordingPlay != EyeTVApp.Recordings.getRecordingState()) || displayProgress))
		{
			Log.i(TAG, "PlayViewActivity--setPlayerStatus--test");

	            	// While a cast session connects or is connected, the status text is not shown.
	            	// The spinner is turned on and the local player is paused if it is playing.
	            	if (mCastSession != null) {
	            		final boolean isConnected = mCastSession.isConnected();
	    	            boolean isConnecting = mCastSession.isConnecting();
	            		if (isConnected || isConnecting ) {
	            		EyeTVDevice mEyeTVDevice = getCurrentDevice();
						mFragmentMiddle.showProgress(true);
						if (mEyeTVDevice != null) 
						{
							boolean isPause = mEyeTVDevice.playerIsPaused();
							Log.i(TAG, "PlayViewActivity---setPlayerStatus---isConnected = "+isConnected+",isConnecting= "+isConnecting);
							if (!isPause) 
							{
								playerSetPaused(true);
							}
						}
					}
	            	}
	            	if (mCastSession== null) {
						mFragmentMiddle.showMessageDialog(statusStr);
						// The spinner shows with the text only for StartingUp and Unknown; other
						// statuses with text, such as NoSignal, show the message without a
						// spinner.
						mFragmentMiddle.showProgress(!displayProgress);
						Log.i(TAG, "PlayViewActivity--setPlayerStatus--showProgress==!isErrorStatus");
					}
		
		}
		else
		{
		    // No status text, or a hidden start-up status during recording playback, clears the
		    // message, the spinner and the connecting text; a connected cast session still keeps
		    // local playback paused.
		    mFragmentMiddle.hideMessageDialog();
			mFragmentMiddle.showProgress(false);
			showMessage.setVisibility(View.GONE);
			Log.i(TAG, "PlayViewActivity---setPlayerStatus--showProgress==false");
			if (mCastSession != null) {
        		final boolean isConnected = mCastSession.isConnected();
		            boolean isConnecting = mCastSession.isConnecting();
        		if (isConnected || isConnecting ) {
        		EyeTVDevice mEyeTVDevice = getCurrentDevice();
				if (mEyeTVDevice != null) 
				{
					boolean isPause = mEyeTVDevice.playerIsPaused();
					Log.i(TAG, "PlayViewActivity---setPlayerStatus---isConnected= "+isConnected+",isConnecting= "+isConnecting);
					if (!isPause) 
					{
						playerSetPaused(true);
					}
				}
			}
			}
		}
	}
	
	protected void playStatusCheck()
    {
		EyeTVDevice mEyeTVDevice = getCurrentDevice();
		if (mEyeTVDevice == null)
		{
		    return;
		}
		
	    PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusUnknown;
    	boolean isPaused = true;
    	
        // A fresh object is filled each call and later becomes mLastPlayerInformation, so the
        // previous sample stays intact for the delta computation.
        CTSPlayerInformation mCTSPlayerInformation = new CTSPlayerInformation();
        mEyeTVDevice.playerGetInformation(mCTSPlayerInformation);

        final long receivedEncryptedBytes = mCTSPlayerInformation.getReceivedEncryptedBytes();
		
        // do not handle playstatus when in time shift mode
        boolean isInTrickPlayMode = true;
        
        // in flat UI mode, check trickplay mode in bottom bar control
        if (Config.isFlatUiEnabled())
        {
        	isInTrickPlayMode = mBottomBarControl.isInTrickPlayMode();
        }
        else
        {
            // A missing fragment or media control counts as trick play, so nothing is evaluated
            // until the UI exists.
            isInTrickPlayMode = ((mFragmentMiddle == null) || (mFragmentMiddle.mPlayerMediaControl == null) ? true : mFragmentMiddle.mPlayerMediaControl.isInTrickPlayMode());
        }
		isPaused = mEyeTVDevice.playerIsPaused();
		
        // No update happens in trick play, while a paused recording plays, or while a paused live
        // stream is locked; a paused live stream that has lost lock is still checked.
        boolean needsUpdate = !isInTrickPlayMode; 
        if (needsUpdate && isPaused && mCTSPlayerInformation.getIsRecording())
        {
            needsUpdate = false;
        }
        
        if (needsUpdate && isPaused && !mCTSPlayerInformation.getIsRecording())
        {
            if (mEyeTVDevice.getCachedPropertyScalar(pglue.kCEGenericDevicePropertySignalLocked) == 1)
            {
                needsUpdate = false;
            }
        }
        
        // handle status
        if ((mCTSPlayerInformation.getIsRecording() || mLastPlayerInformationValid) && needsUpdate)
        {
            int deltaBytes = 0;
            int deltaVideoBytes = 0;
            int deltaAudioBytes = 0;
            int deltaEncryptedBytes = 0;
            int deltaDecodedFrames = 0;
            int deltaRetryCount = 0;
            // networkAllowanceFactor stays 1.0 and appears only in the change log below.
            double networkAllowanceFactor = 1.0d;
            
            // Deltas are computed only for live streams with a baseline; for recordings they stay
            // 0 and the recording block below sets the status from stream flags.
            if (mLastPlayerInformationValid && !mCTSPlayerInformation.getIsRecording())
            {
                deltaBytes = (int)(mCTSPlayerInformation.getReceivedBytes() - mLastPlayerInformation.getReceivedBytes());
                deltaVideoBytes = (int)(mCTSPlayerInformation.getReceivedVideoBytes() - mLastPlayerInformation.getReceivedVideoBytes());
                deltaAudioBytes = (int)(mCTSPlayerInformation.getReceivedAudioBytes() - mLastPlayerInformation.getReceivedAudioBytes());
                deltaEncryptedBytes = (int)(mCTSPlayerInformation.getReceivedEncryptedBytes() - mLastPlayerInformation.getReceivedEncryptedBytes());
                deltaDecodedFrames = (int)(mCTSPlayerInformation.getDecodedVideoFrames() - mLastPlayerInformation.getDecodedVideoFrames());
                deltaRetryCount = mCTSPlayerInformation.getBlocksRetryCount() - mLastPlayerInformation.getBlocksRetryCount();
                
                // The first matching test sets the status. No new bytes gives NoSignal, or
                // NoContent if the device reports a lock. Video plus audio below encrypted gives
                // Encrypted, for example 1000 plus 500 against 2000. No audio or video gives
                // NoContent. At least 3 decoded frames give Playing, while 1 or 2 leave Unknown.
                if (deltaBytes == 0)
                {
                	if (mCTSPlayerInformation.getTunerLocked() > 0) {
                		Log.d(TAG, "E4PGenericPlayerViewControllerPlayerStatusNoContent --1>>>>>>>>>>>>>>>>>>>>>>>>>");
                	}
                	nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoSignal;
                	if (mEyeTVDevice.getCachedPropertyScalar(pglue.kCEGenericDevicePropertySignalLocked) != 0) {
                		nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoContent;
                		Log.d(TAG, "E4PGenericPlayerViewControllerPlayerStatusNoContent --2>>>>>>>>>>>>>>>>>>>>>>>>>");
                	}
                }
                else if (deltaVideoBytes + deltaAudioBytes < deltaEncryptedBytes)
                {
                    // video bytes are encrypted
                    nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusEncrypted;
                }
                else if (deltaVideoBytes + deltaAudioBytes == 0)
                {
                    nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoContent;
                    Log.d(TAG, "E4PGenericPlayerViewControllerPlayerStatusNoContent --3>>>>>>>>>>>>>>>>>>>>>>>>>");
                    
                }
                else if (deltaVideoBytes == 0)
                {
                    // nothing in video bytes
                    if (mCTSPlayerInformation.getErtSeen())
                    {
                        // With the ERT seen but no video bytes, the flags decide: not playable on
                        // this device, an unsupported codec, audio only for an unknown video type,
                        // or else NoContent. Without the ERT the status stays Unknown while
                        // start-up continues.
                        if (mCTSPlayerInformation.getCannotPlayOnThisDevice())
                        {
                            nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNotPlayable;
                        }
                        else if (mCTSPlayerInformation.getVideoStreamType().swigValue() == TSPESType.tsPESType_Unsupported.swigValue())
                        {
                            nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoCodec;
                        }
                        else if (mCTSPlayerInformation.getVideoStreamType().swigValue() == TSPESType.tsPESType_Unknown.swigValue())
                        {
                            nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusPlayingAudioOnly;
                        }else {
                        	nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoContent;
                        	Log.d(TAG, "E4PGenericPlayerViewControllerPlayerStatusNoContent --4>>>>>>>>>>>>>>>>>>>>>>>>>");
                        }
                    }
                    else
                    {
                    	// still starting up
                    }
                }
                else if (deltaDecodedFrames > 0)
                {
                    if (deltaDecodedFrames >= 3)
                    {
                        nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusPlaying;
                    }
                }
                else
                {
                    // Video bytes arrived but no frames were decoded: NotPlayable when the device
                    // flags the stream as such, otherwise NoContent.
                    if (mCTSPlayerInformation.getErtSeen() && mCTSPlayerInformation.getCannotPlayOnThisDevice())
                    {
                        nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNotPlayable;
                    } else{
                    	nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoContent;
                    	
                    }
                }
            }
            
            // fix some conditions for recordings
            if (mCTSPlayerInformation.getIsRecording() && mCTSPlayerInformation.getErtSeen())
            {
                // For recordings, once the ERT is seen the status comes from the stream types
                // alone. An unknown video type with known audio is audio only, and a NoCodec
                // result on an encrypted recording is reported as Encrypted.
                if (mCTSPlayerInformation.getCannotPlayOnThisDevice())
                {
                    nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNotPlayable;
                }
                else if (mCTSPlayerInformation.getVideoStreamType().swigValue() == TSPESType.tsPESType_Unsupported.swigValue())
                {
                    nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoCodec;
                }
                else if (mCTSPlayerInformation.getVideoStreamType().swigValue() == TSPESType.tsPESType_Unknown.swigValue())
                {
                	if (mCTSPlayerInformation.getAudioStreamType().swigValue() != TSPESType.tsPESType_Unknown.swigValue())
                	{
                		nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusPlayingAudioOnly;
                	}else
                	{
                		nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoCodec;
                	}
                }
                else
                {
                    nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusPlaying;
                }
                
                if ((nextPlayerStatus == PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoCodec) &&
                        mCTSPlayerInformation.getIsEncrypted())
                {
                    nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusEncrypted;
                }
            }
            if ((nextPlayerStatus == PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoContent))
            {
                // A NoContent result is refined from the player's flags: the cannot-play flag
                // comes before the cannot-decrypt flag.
                if (mCTSPlayerInformation.getCannotPlayOnThisDevice())
                {
                    nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNotPlayable;
                }
                else if (mCTSPlayerInformation.getCannotDecrypt())
                {
                    nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusEncrypted;
                }
            }
            if ((nextPlayerStatus == PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoContent) ||
                    (nextPlayerStatus == PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoSignal))
            {
                // Any antenna error bits replace NoContent or NoSignal, tested in the order 8,
                // 0x10, 4, 2. For example 0x0C gives ShortCircuit, 0x06 gives LowVoltage, and
                // 0x01, which has none of them, gives Generic.
                if (mCTSPlayerInformation.getTunerAntennaError() > 0)
                {
                    if ((mCTSPlayerInformation.getTunerAntennaError() & 8) > 0)
                    {
                        nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusAntennaShortCircuit;
                    }
                    else if ((mCTSPlayerInformation.getTunerAntennaError() & 0x10) > 0)
                    {
                        nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusAntennaChipTemperature;
                    }
                    else if ((mCTSPlayerInformation.getTunerAntennaError() & 4) > 0)
                    {
                        nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusAntennaLowVoltage;
                    }
                    else if ((mCTSPlayerInformation.getTunerAntennaError() & 2) > 0)
                    {
                        nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusAntennaNoLNB;		
                    }
                    else
                    {
                        nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusAntennaGeneric;
                    }   
                }
            }
            
            if ((nextPlayerStatus == PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoContent) ||
                (nextPlayerStatus == PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusEncrypted))
            {
                // The device's content protection flags override NoContent or Encrypted: playback
                // not allowed gives ContentProtected, and a needed subscription without the
                // subscribed flag gives ContentNotSubscribed.
                final int cpFlags = mEyeTVDevice.getCachedPropertyScalar(pglue.kCEGenericDevicePropertyContentProtection);
                if (cpFlags != pglue.kCEGEnericDeviceContentProtectionNone)
                {
                    if ((cpFlags & pglue.kCEGEnericDeviceContentProtectionPlaybackNotAllowed) > 0)
                    {
                        nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusContentProtected;
                    }
                    else if ((cpFlags & pglue.kCEGEnericDeviceContentProtectionSubscriptionNeeded) > 0)
                    {
                        if ((cpFlags & pglue.kCEGEnericDeviceContentProtectionSubscribed) <= 0)
                        {
                            nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusContentNotSubscribed;
                        }
                    }
                }
            }
            
            if (nextPlayerStatus == PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoContent)
            {
                // The scan stops at the first client that is ours or idle. Only when at least one
                // client exists and all of them are in use by others does NoContent become Stolen;
                // an empty list leaves NoContent.
                GenericDevicePropertyInUseInformation.InUseInformation inUseInfo = mEyeTVDevice.getInUseInformations();
                if (inUseInfo != null)
                {
                    boolean ownOrIdleClientFound = false;
                    for (int clientNo = 0; clientNo < inUseInfo.getClientsCount(); clientNo++)
                    {
                        GenericDevicePropertyInUseInformation.InUseInformation.InUseInformationClient client = inUseInfo.getClient(clientNo);
                        
                        if (!client.getInUseByUs() && client.getInUse())
                        {
                            // this client is using the device for another instance
                            continue;
                        }
                        
                        ownOrIdleClientFound = true;
                        break;
                    }
                    
                    if (!ownOrIdleClientFound && (inUseInfo.getClientsCount() > 0))
                    {
                        // every client is using the device for another instance
                        nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusStolen;
                    }
                }
            }
            
            // An active parental restriction overrides every status found above.
            if ((mParentalControl != null) && Settings.Global.ParentalControlEnabled.getValue() && mParentalControl.getContentRestricted())
            {
                nextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusContentRestricted;
            }
            
            // A new candidate restarts the stability count, so a flickering status never reaches
            // the UI.
            if ((mNextPlayerStatus != nextPlayerStatus))
            {
                Log.d(TAG, String.format("playStatusCheck -> next player status changed from %d to %d (%d), dB=%d dV=%d dA=%d dE=%d dR=%d net=%.3f fV=%d fA=%d", 
                                         mNextPlayerStatus.ordinal(), nextPlayerStatus.ordinal(), mCurrentPlayerStatus.ordinal(),
                                         deltaBytes, deltaVideoBytes, deltaAudioBytes, deltaEncryptedBytes, deltaRetryCount,
                                         networkAllowanceFactor, 
                                         mCTSPlayerInformation.getVideoStreamType().swigValue(),
                                         mCTSPlayerInformation.getAudioStreamType().swigValue())); 
                mNextPlayerStatus = nextPlayerStatus;
                mNextPlayerStatusStableCount = 0;
            }
            
            // Once the bandwidth candidate has lasted 3000 ms it is raised to NotEnoughBandwidth2;
            // any other candidate clears the timestamp to -1.
            if (mNextPlayerStatus == PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNotEnoughBandwidth)
            {
                if (mNotEnoughBandwidthSince <= 0)
                {
                    mNotEnoughBandwidthSince = System.currentTimeMillis();
                }
                else if (System.currentTimeMillis() - mNotEnoughBandwidthSince >= (3 * 1000)) 
                {
                	// 3 seconds
                    mNextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNotEnoughBandwidth2;
                }
            }
            else if (mNextPlayerStatus != PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNotEnoughBandwidth2)
            {
                mNotEnoughBandwidthSince = -1;
            }
            
            // A candidate is promoted after 7 consecutive checks, which is about 7 seconds at the
            // 1000 ms timer. NotEnoughBandwidth needs 2 checks, and StartingUp and every status
            // ordered at or after Playing are promoted at once. For example NoSignal first seen at
            // tick 1 reaches the UI at tick 7.
            if (mCurrentPlayerStatus != mNextPlayerStatus)
            {
                ++mNextPlayerStatusStableCount;

                if ((mNextPlayerStatusStableCount == 7) || 
                    ((mNextPlayerStatusStableCount == 2) && (mNextPlayerStatus == PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNotEnoughBandwidth)) ||
                    (mNextPlayerStatus == PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusStartingUp) ||
                    (mNextPlayerStatus.ordinal() >= PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusPlaying.ordinal()))
                {
                    Log.d(TAG, String.format("playStatusCheck -> current player status changed from %d to %d", mCurrentPlayerStatus.ordinal(), mNextPlayerStatus.ordinal()));
                    mCurrentPlayerStatus = mNextPlayerStatus;
                    
                    // The second argument is true for statuses ordered before Playing.
                    setPlayerStatus(mCurrentPlayerStatus, mCurrentPlayerStatus.ordinal() < PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusPlaying.ordinal());
                }
            }
        }
        // remember as last player information
        mLastPlayerInformation = mCTSPlayerInformation;
        mLastPlayerInformationValid = true;
    }
	
	@Override
	public void OnAlert(Dialog alertDialog, String Text, boolean accepted) 
	{
		// Accepting the tuner dialog sends the entered text as the Steal property, and
		// CEDeviceCommandFinished handles the result; declining closes the player.
		if (alertDialog == mGrabTunerDialog) 
		{
			if (accepted) 
			{
				EyeTVDevice mEyeTVDevice = getCurrentDevice();
				if (mEyeTVDevice != null) 
				{
					mEyeTVDevice.setPropertyStringValue(pglue.kCEGenericDevicePropertySteal, Text);
				}
			} 
			else 
			{
				finish();
			}
		}	
	}
	
	/**
	 * Streaming stops before the dialog opens. Any earlier dialog is dismissed first, so at most
	 * one is tracked in mGrabTunerDialog.
	 */
	protected void showPinDialog(GenericDevicePropertyInUseInformation.InUseInformation inUseInfo) 
	{
		mFragmentMiddle.showProgress(false);
		
		hidePinDialog();
		hideControls();
		EyeTVDevice mEyeTVDevice = getCurrentDevice();
		if (mEyeTVDevice != null) 
		{
			mEyeTVDevice.stopStreaming();
			mGrabTunerDialog = new GrabTunerDialog.GrabTunerDialogIntern(this, this, inUseInfo);
			mGrabTunerDialog.setDescription(inUseInfo.getUsageMessageFromInfo(getApplicationContext()));
			mGrabTunerDialog.show();
		}
	}
	
	protected void hidePinDialog() 
	{
		if (mGrabTunerDialog != null) 
		{
			mGrabTunerDialog.dismiss();
			mGrabTunerDialog = null;
		}
	}
	
	protected boolean isPinDialogVisible() 
	{
		return ((mGrabTunerDialog != null) && mGrabTunerDialog.isShowing());
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return(mGestureDetectorListener.onTouchEvent(event));
	}
	
	public void advanceToNextZoom()
	{
		EyeTVDevice mEyeTVDevice = getCurrentDevice();
		if (mEyeTVDevice != null) 
		{
			mEyeTVDevice.playerAdvanceToNextZoomAnimated(true);
			mTitleBarControl.updateScaleButton();
		}
	}
	
	/**
	 * For playback the recording device's generic device must exist before getCurrentDevice hands
	 * that device to playerInit. The renderer surface is awaited first, then the GL view is bound
	 * to the device.
	 */
	protected void initPlayer(final PlayerMode playMode, final RecordingSWI recording)
	{
		if (PlayerMode.PLAYERMODE_PLAYBACK == playMode)
		{
			// we need an own GenericDevice for playing back a recording
			// and destroy this too, when we stop to play this recording
			mRecordingDevice.createGenericDevice();
		}
		
		mGLRenderer.waitForSurface(2000);
		
		final EyeTVDevice eyeTVDevice = getCurrentDevice();
		if (eyeTVDevice != null)
		{
			eyeTVDevice.playerInit(playMode, PlayerUtils.isCoverZoomAllowed(getResources()), recording);
		}
		initOpenGL();
		mPlayerInitialized = true;
	}

	/**
	 * In recording playback the position is saved for the next playFile; when it equals the
	 * maximum, the saved times are cleared so that playback restarts from the beginning. The
	 * device is fetched before its generic device is destroyed. In live mode audience measurement
	 * stops for the current channel.
	 */
	protected void releasePlayer() 
	{
		if (mTitleBarControl != null)
		{
			mTitleBarControl.stopSubtitleTimer();
		}
		
		releaseOpenGL();
		final EyeTVDevice eyeTVDevice = getCurrentDevice();
		if ((mRecordingDevice != null) && Recordings.RecordingState.RecordingPlay == EyeTVApp.Recordings.getRecordingState()) 
		{
			if (eyeTVDevice != null) 
			{
				mPlaybackTimes = new EyeTVDevice.PlaybackTimes();
				eyeTVDevice.playerGetPlaybackTimes(mPlaybackTimes);
			
				if (mPlaybackTimes.current90 == mPlaybackTimes.maximum90)
				{
					mPlaybackTimes = null;
				}
			}
			else
			{
				mPlaybackTimes = null;
			}

			// for playing a recording from app, we had created an own genericdevice
			// therefore we release the device _after_ we stopped to show a recording
			mRecordingDevice.destroyGenericDevice();
		}
		else
		{
			setStartStopService(mCurrentChannel, false);
		}
		if (eyeTVDevice != null) 
		{
			eyeTVDevice.playerRelease();
		}
		mPlayerInitialized = false;
	}
	
	@Override
	public void finish()
	{
		// An open emergency alert is closed before the activity finishes.
		if (mEmergencyAlert != null)
		{
			mEmergencyAlert.dismiss();
		}
		
		super.finish();
	}
	
	public void playerSetPaused(boolean paused)
	{
		EyeTVDevice mEyeTVDevice = getCurrentDevice();
		if (mEyeTVDevice != null)
		{
			mEyeTVDevice.playerSetPaused(paused);
		}
	}
	TVSubtitleView.DTVCCParams subccp;
	/**
	 * The caption preference defaults to off. When on, the subtitle view starts with all-zero
	 * parameters and the device stops hiding captions; when off, the device hides them and the
	 * view stops.
	 */
	public void setClosedCaption() {
		
		Boolean caption = mClosedCaption.getSharedPreferenceValue(CC_CONSTANT, false);
		LogUtils.debug(LogUtils.TAG, "PlayViewActivity--setClosedCaption  caption= " + caption);
		if (caption) {
            subccp = new TVSubtitleView.DTVCCParams(0,0,0,0,0,0,0);
            mSubtitleView.setSubParams(subccp);
            mSubtitleView.setActive(true);
            mSubtitleView.startSub();
            mSubtitleView.show();
    		EyeTVDevice mEyeTVDevice = getCurrentDevice();
    		if (mEyeTVDevice != null)
    		{
    			mEyeTVDevice.playerSetClosedCaptionHidden(false);
    		}
		}else {
        final EyeTVDevice mEyeTVDevice = getCurrentDevice();
            if (mEyeTVDevice != null)
            {
                mEyeTVDevice.playerSetClosedCaptionHidden(true);
            }
            mSubtitleView.hide();
            mSubtitleView.stop();
   
		}
	}
	
	public void playerTogglePause()
	{
		EyeTVDevice mEyeTVDevice = getCurrentDevice();
		if (mEyeTVDevice != null)
		{
			mEyeTVDevice.playerSetPaused(!mEyeTVDevice.playerIsPaused());
		}
	}
	
	/**
	 * Called from OnTimer on the first lock after a tune: the player jumps to the live position,
	 * the message is cleared and rendering starts with the new-frame poll.
	 */
	public void startPlayback() 
	{
		EyeTVDevice mEyeTVDevice = getCurrentDevice();
	    if (mEyeTVDevice != null) 
	    {
			mEyeTVDevice.playerJumpToLive();
	    }
		
		if (mFragmentMiddle != null)
		{
			mFragmentMiddle.hideMessageDialog();
		}
			
		startOpenGL();
	}
	
	public void startRecording() 
	{
		final EyeTVDevice mEyeTVDevice = getCurrentDevice();
		if (mEyeTVDevice != null) 
		{
		    // Storage style defaults to 1, which records on the device; 0 records to the NAS
		    // endpoint and passes this phone's IPv4 address. The state becomes RecordingRecord
		    // only when a device exists, while the bars are refreshed either way.
		    mStorageStyle = mStorage.getSharedPreferenceValue("mStorage", 1);
		    GlobalUtils.debug(GlobalUtils.TAG, "PlayViewActivity--startRecording--mStorageStyle= " + mStorageStyle+",mNasUri= "+mNasUri+"ChannelStatusUri= "+ChannelStatusUri);
		    if (mStorageStyle.intValue() == 0 )
		    {
		    	final String ip = getLocalIpAddress();
		        LogUtils.debug(TAG, "PlayViewActivity--startRecording--ip= " + ip);
		    	mEyeTVDevice.startNasRecording(mNasUri, ChannelStatusUri,ip);
		    }else {
				mEyeTVDevice.startRecording();
			}

			EyeTVApp.Recordings.setRecordState(Recordings.RecordingState.RecordingRecord);
		}
		
		mTitleBarControl.updateChannelControls();
		mBottomBarControl.updateChannelControls();
	}
	
	public void stopRecording() 
	{
		final EyeTVDevice mEyeTVDevice = getCurrentDevice();
		if (mEyeTVDevice != null) 
		{
			LogUtils.debug(TAG, "PlayViewActivity--stopRecording--mStorageStyle= " + mStorageStyle);
		    // The branch follows mStorageStyle as set by the last startRecording. Each branch
		    // refreshes its own recording list before the state returns to RecordingNone.
		    if (mStorageStyle.intValue() == 0)
			{
				mEyeTVDevice.stopNasRecording(mNasUri);
				NasRecordings.updateNasRecordings(WapIp,null,null);
			} else {
				mEyeTVDevice.stopRecording();
				EyeTVApp.Recordings.updateRecordings(true);
			}
			
			EyeTVApp.Recordings.setRecordState(Recordings.RecordingState.RecordingNone);
		}
		
		mTitleBarControl.updateChannelControls();
		mBottomBarControl.updateChannelControls();
	}
	
	protected void cancelTuneChannel()
	{
		mTuneChannelTimer.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Does nothing while a recording plays. Each call cancels the pending tune and updates the UI
	 * at once, so three quick zaps within 500 ms show all three channels but tune only the last.
	 */
	protected void tuneChannelDelayed(final Channel channel, final Channel uiChannel, int delay)
	{
		if (showMessage.getVisibility() == View.VISIBLE) {
			showMessage.setVisibility(View.GONE);
		}
		if (Recordings.RecordingState.RecordingPlay == EyeTVApp.Recordings.getRecordingState())
		{
			return;
		}
		
		cancelTuneChannel();
		mFragmentMiddle.hideMessageDialog();
		
		mRequestedChannel = channel;
		mRequestedUiChannel = uiChannel;
		updateUIForChannel(mRequestedChannel, mRequestedUiChannel);
		setClosedCaption();
		mTuneChannelTimer.postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				// The player is initialised in watch mode only if a release left it uninitialised;
				// the tune reads the requested channel fields when the delay expires.
				if (!mPlayerInitialized) 
				{
					initPlayer(PlayerMode.PLAYERMODE_WATCH, null);
			    }
				tuneChannel(mRequestedChannel, mRequestedUiChannel);
				restartControlsDisappearTimer();
				
			}
		}, delay);
	}
	
	/**
	 * Shows the target channel's screenshot instead of live video while the 500 ms tune delay
	 * runs. Also updates the neighbour pages.
	 */
	public void tuneWithScreenshot(final Channel channel, final Channel uiChannel) 
	{
		cancelTuneChannel();
		restartControlsDisappearTimer();
		makeScreenshot();
		mFragmentMiddle.showScreenshot(channel);
		mFragmentMiddle.showOpenGL(false);
		tuneChannelDelayed(channel, uiChannel, 500);
		
		Log.i(TAG, "playViewActivity--tuneWithScreenshot--getName--getProviderName ="+channel.getName()+"---"+channel.getProviderName());
		// After the tune is scheduled the side pages are updated; previous and next are derived
		// from the newly requested UI channel.
		mAdapter.updateUIForPrevNextChannels(getPreviousChannel(), getNextChannel());	
	} 
	
	protected void playFile(final RecordingSWI recording, final boolean setPosition)
	{
		// stop showing other stuff and then start playing recording
		final EyeTVDevice eyeTVDevice = getCurrentDevice();
		if (eyeTVDevice != null) 
		{
			// Live streaming and rendering stop before the recording player starts 1500 ms later.
			eyeTVDevice.stopStreaming();
		}
		stopOpenGL();
		
		mPlayRecordingTimer.postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				if (!mPlayerInitialized)
				{
					initPlayer(PlayerMode.PLAYERMODE_PLAYBACK, recording);
			    }
				startOpenGL();
				mFragmentMiddle.showProgress(false);
				
		        // Resuming a saved position pauses, scrubs to current90, waits 500 ms on the
		        // handler's thread, ends trick play at current90 plus 1 and restores the earlier
		        // pause state.
		        if (setPosition && (eyeTVDevice != null) && (mPlaybackTimes != null))
		        {
		            final boolean paused = eyeTVDevice.playerIsPaused();
		            eyeTVDevice.playerSetPaused(true);
					eyeTVDevice.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Scrub.swigValue(), mPlaybackTimes.current90);
		            ThreadUtils.sleep(500);
		            eyeTVDevice.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_None.swigValue(), mPlaybackTimes.current90 + 1);
		            eyeTVDevice.playerSetPaused(paused);
		        }
			}

		}, 1500);
	}
	
	/**
	 * Tunes the device immediately. Audience measurement is stopped for the old mCurrentChannel
	 * before it is replaced, and started for the new one at the end. The status machine is reset
	 * and the last sample invalidated, so the old channel's counters produce no deltas for the new
	 * one. The cast metadata follows the new channel.
	 */
	public void tuneChannel(final Channel channel,  final Channel uiChannel) 
	{
		stopOpenGL();
		mFragmentMiddle.showProgress(true);
		hidePinDialog();
		mFragmentMiddle.hideMessageDialog();
		setStartStopService(mCurrentChannel, false);
		
		mCurrentChannel = channel;
		mCurrentUiChannel = uiChannel;
		// The cast metadata follows the channel being tuned, so a later loadRemoteMedia shows the
		// new channel's name and provider.
		mSelectedMedia.setTitle(channel.getName());
		mSelectedMedia.setStudio(channel.getProviderName());
		mSelectedMedia.setDuration(333);
		mTuneChannelStatusTimer.stopTimer();
		mCurrentPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusUnknown;
		mNextPlayerStatus = PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusUnknown;
		mNextPlayerStatusStableCount = 0;
		mLastPlayerInformationValid = false;
		
		final EyeTVDevice eyeTVDevice = getCurrentDevice();
		if (eyeTVDevice != null) 
		{
			// A connected or connecting cast session is stopped by unselecting the route; in every
			// branch the device is then tuned with the same arguments.
			if (mCastSession != null) {
				boolean isConnected = mCastSession.isConnected();
		            boolean isConnecting = mCastSession.isConnecting();
	
	            if (isConnected|| isConnecting) {
	            	mRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
						eyeTVDevice.tuneChannel(mCurrentChannel, false, true);
				}else{
						eyeTVDevice.tuneChannel(mCurrentChannel, false, true);
				}
			}else {
					eyeTVDevice.tuneChannel(mCurrentChannel, false, true);
			}
			
		}
		
		setStartStopService(channel, true);
	}

	public void updateCurrentEvent(EPGEntry currentEvent) 
	{
		this.mCurrentEvent = currentEvent;
	}
	
	public EPGEntry getCurrentEvent() 
	{
		return this.mCurrentEvent;
	}

	/**
	 * All player, rendering and status calls go through here, so changing the recording state
	 * switches them between the recording device and the live device.
	 */
	public EyeTVDevice getCurrentDevice()
	{
	    if (Recordings.RecordingState.RecordingPlay == EyeTVApp.Recordings.getRecordingState())
        {
		    return mRecordingDevice;
	    }
		return Globals.getCurrentDevice();
	}
	
	public ChannelList getChannelList() 
	{
		return this.mChannelList;	
	}
	
	public Channel getCurrentChannel() 
	{
		return this.mCurrentChannel;	
	}
	
	public Channel getCurrentUiChannel() 
	{
		return this.mCurrentUiChannel;	
	}
	
	public Channel getRequestedChannel()
	{
		return this.mRequestedChannel;
	}
	
	public Channel getRequestedUiChannel()
	{
		return this.mRequestedUiChannel;
	}
	
	
	public void setRequestedChannel(Channel channel, Channel uiChannel)
	{
		this.mRequestedChannel = channel;
		this.mRequestedUiChannel = uiChannel;
	}
	
	/**
	 * Returns null during playback, for an empty list or with no requested channel. Adding
	 * channelCount keeps the sum non-negative: with 10 channels, index 0 and previous gives 9 % 10
	 * = 9, and index 9 and next gives 20 % 10 = 0.
	 */
	public Channel getPreviousOrNextChannel(boolean isPrev)
	{
		if (Recordings.RecordingState.RecordingPlay == EyeTVApp.Recordings.getRecordingState())
		{
			return null;
		}
		
		int channelCount = mChannelList.getCount();
		
		if (channelCount <= 0)
		{
			return null;
		}
		if (mRequestedUiChannel == null)
		{
			return null;
		}
		int currentIdx = mRequestedUiChannel.getChannelIndex();
		int targetIdx = (channelCount + currentIdx + (isPrev ? -1 : 1)) % channelCount;
		
		return mChannelList.getChannel(targetIdx);
	}
	
	public Channel getPreviousChannel() 
	{
		return getPreviousOrNextChannel(true);
	}
	
	public Channel getNextChannel() 
	{
		return getPreviousOrNextChannel(false);
	}
	
	/**
	 * An empty or missing list gives a single "no data" item so the popup is never empty.
	 */
	protected ListItem[] createListOfChannels() 
	{
		if ((mChannelList != null) && (mChannelList.getCount() > 0)) 
		{
			return ChannelUtils.createListItemsForPopup(this, mChannelList);
		} 
		else 
		{
			final ListItem items[] = { new StdTextItem(getString(R.string.channels_no_data_status)) }; 
			return items;
		}
	}
	
	public boolean isTitleBarVisible()
	{
		return mTitleBarControl.isVisible();
	}
	
	public void showControls(boolean showProgress) 
	{
		ActivityUtils.lightsOutMode(this, false, mRootView);
		mTitleBarControl.show();
		mBottomBarControl.show();
		mFragmentMiddle.showControls(showProgress);
	}
	
	public void hideControls() 
	{
		stopControlsDisappearTimer();
		
		ActivityUtils.lightsOutMode(this, true, mRootView);
		mTitleBarControl.hidePopupControls();
		mTitleBarControl.hide();
		mBottomBarControl.hidePopupControls();
		mBottomBarControl.hide();
		mFragmentMiddle.hideControls();
	}
	
	public void stopControlsDisappearTimer() 
	{
		mUiDisappearTimer.stopTimer();
	}
	
	/**
	 * With the pin dialog up, the controls are hidden instead of shown; otherwise they appear and
	 * the 7000 ms timer restarts.
	 */
	public void restartControlsDisappearTimer() 
	{
        if (isPinDialogVisible())
        {
            hideControls();
        }
        else
        {
			stopControlsDisappearTimer();
			showControls(true);
			mUiDisappearTimer.startTimer();
        }
	}
	
	/**
	 * Sends audience measurement only when that feature is on and a channel is given. The name is
	 * "tsid:sid:name", for example tsid 1, sid 3 and name "News" give "1:3:News".
	 */
	void setStartStopService(Channel channel, boolean start)
	{
		if (Feature.Dyle.ExpwayAudienceMeasurement && (channel != null))
		{
			StartStopService service = new StartStopService();
			service.setStartOrStop(start ? 1 : 0);
			service.setNetworkType("ATSC-MH");
			service.setChannelName(String.format("%d:%d:%s", channel.getTsid(), channel.getSid(), channel.getName()));
			Config.getPortableLib().amStartStopService(service);
		}
	}
	
	@Override
	protected void overrideOpenAnimation() 
	{
	    // The slide animation is used only in tablet mode, outside flat UI and when the activity
	    // was not force-closed.
	    if (Config.isFlatUiEnabled())
	    {
	        return;
	    }
	    
		if (mForceClose)
		{
			return;
		}
		if (Config.isTabletMode()) 
		{
			overridePendingTransition(R.anim.slideup_fast, R.anim.slidedown_fast);
		}		
	}
	
	@Override
	protected void overrideCloseAnimation()
	{
	    if (Config.isFlatUiEnabled())
	    {
	        return;
	    }
	    
		if (mForceClose)
		{
			return;
		}
		if (Config.isTabletMode()) 
		{
			overridePendingTransition(R.anim.slideup_fast, R.anim.slidedown_fast);
		}			
	}
	
	@Override
	public void onEyeTVDeviceFound(boolean isFirst) 
	{
		// The first device found during live watching clears the init flag and reruns the resume
		// path, so the player is built for that device.
		super.onEyeTVDeviceFound(isFirst);
		if(isFirst && Recordings.RecordingState.RecordingPlay != EyeTVApp.Recordings.getRecordingState())
		{
			mPlayerInitialized = false;
			onResumeFromChild();
		}
	}
	
	@Override
	public void onEyeTVDeviceRemoved(boolean lastOneLeft) 
	{
		// When the last device goes away during live watching, the UI shows NoContent at once,
		// bypassing the status debounce.
		if (lastOneLeft && Recordings.RecordingState.RecordingPlay != EyeTVApp.Recordings.getRecordingState()) 
		{
			setPlayerStatus(PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoContent, true);
		}
	}

	@Override
	public void onEyeTVEvent(int event) 
	{
		super.onEyeTVEvent(event);		

		if (Globals.EVENT_VOLUME_CHANGED == event)
		{
			mTitleBarControl.updateVolumeUI(true);
		}
	}
	
	@Override
	public void CEDeviceCommandFinished(EyeTVDevice device, int command, long arg, int result)
	{
		super.CEDeviceCommandFinished(device, command, arg, result);
		
		// A finished Steal request either retunes the current channel or, if it failed, shows the
		// tuner dialog again with fresh usage data.
		if ((tCEGenericDeviceCommand.kCEGenericDeviceCommandSetProperty.swigValue() == command) && (pglue.kCEGenericDevicePropertySteal == arg))
		{
			if (eCEGenericDeviceResult.kCEGenericDeviceResultOK.swigValue() == result)
			{
				tuneChannel(mCurrentChannel, mCurrentUiChannel);
			}
			else 
			{
				showPinDialog(device.getInUseInformations());
			}
		}
		
		// A tune refused because the device is owned by another client also opens the tuner
		// dialog.
		if ((tCEGenericDeviceCommand.kCEGenericDeviceCommandTuneToChannel.swigValue() == command) && eCEGenericDeviceResult.kCEGenericDeviceResultNotOwning.swigValue() == result)
		{
			showPinDialog(device.getInUseInformations());
		}
	}
	
	@Override
	public void CEDeviceDidTune(EyeTVDevice device, int command, long arg, boolean result)
	{
		// Each tune completion restarts the 7000 ms lock window, starts streaming, drops the
		// status baseline and starts the 300 ms lock poll.
		super.CEDeviceDidTune(device, command, arg, result);
		
		mLastTunedTime = System.currentTimeMillis();
		mPlaybackStarted = false;
		mPlaybackStopped = false;
		device.startStreaming();
		mLastPlayerInformationValid = false;
		mTuneChannelStatusTimer.startTimer();
	}
		
	@Override
	public void CEDevicePropertyChanged(EyeTVDevice device, int event, GenericDeviceProperty property, GenericDeviceProperty prevProperty) 
	{
		super.CEDevicePropertyChanged(device, event, property, prevProperty);
        LogUtils.debug(LogUtils.TAG, "PlayViewActivity--CEDevicePropertyChanged--");
		
		// Only devices with a Steal property react. Ownership newly gained, when the previous info
		// was not ours, retunes the current channel; ownership held by other clients opens the
		// tuner dialog.
		if (pglue.kCEGenericDevicePropertyInUseInformation == event)
		{
			GenericDevicePropertyInUseInformation p = (GenericDevicePropertyInUseInformation)property;
			GenericDevicePropertyInUseInformation.InUseInformation newInUse = p.getInUseInformation();
			
			if (newInUse != null)
			{
				DeviceUtils.printUsageInformation(newInUse, true);
				
				boolean weDidInUseDevice = false;
				p = (GenericDevicePropertyInUseInformation)prevProperty;
				if (p != null)
				{
					GenericDevicePropertyInUseInformation.InUseInformation oldInUse = p.getInUseInformation();
					if (oldInUse != null)
					{
						DeviceUtils.printUsageInformation(oldInUse, false);
						weDidInUseDevice = oldInUse.isDeviceInUseByUs();
					}
				}
				if (device.hasProperty(pglue.kCEGenericDevicePropertySteal))
				{
					if (newInUse.isDeviceInUseByUs() && !weDidInUseDevice)
					{
						tuneChannel(getCurrentChannel(), getCurrentUiChannel());
					}
					else if (!newInUse.isDeviceInUseByUs() && (newInUse.getClientsCount() > 0))
					{
						showPinDialog(newInUse);
					}
				}
			}
		}
		else if (event == pglue.kCEGenericDevicePropertySignalQuality)
		{
			// Signal quality, battery level and charging state go only to the pager adapter when
			// it exists.
			GenericDevicePropertyScalar p = (GenericDevicePropertyScalar)property;
			LogUtils.debug(LogUtils.TAG, "PlayViewActivity--CEDevicePropertyChanged->kCEGenericDevicePropertySignalQuality -> " + p.getValue());
			if (mAdapter != null)
			{
				mAdapter.epgSetSignalQuality(p.getValue());
			}
		}
		else if (event == pglue.kCEGenericDevicePropertyBatteryLevel)
		{
			GenericDevicePropertyScalar p = (GenericDevicePropertyScalar)property;
			LogUtils.debug(LogUtils.TAG, "PlayViewActivity--CEDevicePropertyChanged->kCEGenericDevicePropertyBatteryLevel -> " + p.getValue());
			if (mAdapter != null)
			{
				mAdapter.epgSetBatteryLevel(p.getValue());
			}
		}
		else if (event == pglue.kCEGenericDevicePropertyChargingState)
		{
			GenericDevicePropertyScalar p = (GenericDevicePropertyScalar)property;
			LogUtils.debug(LogUtils.TAG, "PlayViewActivity--CEDevicePropertyChanged->kCEGenericDevicePropertyChargingState -> " + p.getValue());
			if (mAdapter != null)
			{
				mAdapter.epgSetChargingState(p.getValue());
			}
		}
	}	
	
	@Override
	public void onSingleTap() 
	{
		// A tap hides visible controls, or shows them and restarts the 7000 ms hide timer.
		if (isTitleBarVisible())
		{
			hideControls();
		}
		else
		{
			restartControlsDisappearTimer();
		}
	}
	
	@Override
	public void onDoubleTap() 
	{
		advanceToNextZoom();
	}
	
	@Override
	public void OnPlayerControllerAbortedRecordingBecauseDiskSpaceIsLow() 
	{
		// The controller aborted the recording, so only the state, the recording list and the
		// bars are updated and the user is told.
		EyeTVApp.Recordings.setRecordState(Recordings.RecordingState.RecordingNone);
		// The recording list is refreshed so the aborted recording appears, and the shared dialog
		// built in onCreate is filled and shown.
		EyeTVApp.Recordings.updateRecordings(true);
		mTitleBarControl.updateChannelControls();
		mBottomBarControl.updateChannelControls();
		
		mNoSpaceForRecording.setCaption(getString(R.string.recording_out_of_disk_space_title));
		mNoSpaceForRecording.setDescription(getString(R.string.recording_out_of_disk_space_message));
		mNoSpaceForRecording.setOkButton(getString(android.R.string.ok));
		mNoSpaceForRecording.show();
	}
	/**
	 * Last event reported, so repeated reports of the same value do not retune again: the sequence
	 * 2, 2, 1, 2 retunes on the first and fourth reports.
	 */
	int playEventStatus = -1; 
	@Override
	public void OnPlayerControllerReportPlayEvent(int event) 
	{
		android.util.Log.d("PlayViewActivity", "OnPlayerControllerReportPlayEvent: event = " + event);
		// event 2: retune once when this event is first reported
		if (event == 2 && playEventStatus != event)
		{
			releasePlayer();
		    tuneChannelDelayed(getCurrentChannel(), getCurrentUiChannel(), 500);
		}
		playEventStatus = event;
	}

	@Override
	public void OnPlayerControllerPlaybackPositionChanged() 
	{

	}
	
	@Override
	public void OnPlayerControllerParentalControlChanged(ParentalControl parentalControl) 
	{
	    // Restricted content shows the controls with the spinner off; the value is also stored
	    // globally and checked by playStatusCheck.
	    mParentalControl = parentalControl;
	    if (mParentalControl != null) 
	    {
	        showControls(!mParentalControl.getContentRestricted());
		}
	    
	    Globals.setParentalControl(parentalControl);
	}
	
	@Override
	public void OnPlayerControllerEmergencyAlert(String description) 
	{
		// An empty description shows nothing; a new alert replaces any earlier one, which is
		// dismissed first.
		if (description.isEmpty())
		{
			return;
		}
		
		if (mEmergencyAlert != null)
		{
			mEmergencyAlert.dismiss();
		}
		
		mEmergencyAlert = new AlertDialogEx(this, new AlertDialogEx.AlertListener() 
		{
			public void OnAlert(android.app.Dialog alertDialog, String Text, boolean Cancelled) 
			{
			}
		}, false);
		mEmergencyAlert.setDescription(description);
		mEmergencyAlert.showCancelButton(false);
		mEmergencyAlert.setFlagHandleEnterAsOk(true);
		mEmergencyAlert.setCanceledOnTouchOutside(false);
		mEmergencyAlert.setOkButton(getString(android.R.string.ok));
		mEmergencyAlert.setWaitTimer(5, false);
		mEmergencyAlert.show();
	}
	
	private void showIntroductoryOverlay() {
		// Any earlier overlay is removed before a new one is built around the cast button; the
		// dismiss listener clears the field.
		if (mIntroductoryOverlay != null) {
			mIntroductoryOverlay.remove();
		 	 android.util.Log.i(TAG, "PlayViewActivity---showIntroductoryOverlay---mIntroductoryOverlay != null");
	    }
		if (mMediaRouteButton != null) {
		new Handler().post(new Runnable() {
	                    @Override
	                    public void run() {
	                        mIntroductoryOverlay = new IntroductoryOverlay.Builder(
	                                PlayViewActivity.this, mMediaRouteButton)
	                                .setTitleText(getString(R.string.introducing_cast))
	                                .setOverlayColor(R.color.primary)
	                                .setSingleTime()
	                                .setOnOverlayDismissedListener(
									new IntroductoryOverlay.OnOverlayDismissedListener() {
				                        @Override
				                        public void onOverlayDismissed() {
				                            mIntroductoryOverlay = null;
								  		 	 android.util.Log.i(TAG, "PlayViewActivity---showIntroductoryOverlay---mIntroductoryOverlay---1");
				                        }
				                    })
	                                .build();
					                 mIntroductoryOverlay.show();
								  		 	 android.util.Log.i(TAG, "PlayViewActivity---showIntroductoryOverlay---mIntroductoryOverlay---2");
 
	                    }
	                });
		}
		
	}
    private void loadRemoteMedia(int position, boolean autoPlay) {
        // Loading needs a session and its remote media client; the receiver then loads the HLS
        // playlist from buildMediaInfo, autoplaying from the given position.
        if (mCastSession == null) {
            return;
        }
        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
        	return;
        }
        remoteMediaClient.load(buildMediaInfo(), autoPlay, position);
        Log.i(TAG, "PlayViewActivity---loadRemoteMedia---succeed");
        
        if (mCastSession != null) {
            boolean isConnected = mCastSession.isConnected();
	            boolean isConnecting = mCastSession.isConnecting();
            // Once loaded, local playback is paused and the connecting text and spinner are
            // cleared before the success message is shown.
            if (isConnected|| isConnecting) {
        		EyeTVDevice mEyeTVDevice = getCurrentDevice();
					if (mEyeTVDevice!= null) 
					{
					boolean isPause = mEyeTVDevice.playerIsPaused();
						Log.i(TAG, "playviewactivity---loadRemoteMedia---isconnected = "+isConnected+",isConnecting = "+isConnecting);
					if (!isPause) 
					{
						playerSetPaused(true);
					}
				}
				showMessage.setVisibility(View.GONE);
				mFragmentMiddle.showProgress(false);
				mFragmentMiddle.showMessageDialog(getString(R.string.successful));
			}
		}
        Log.i(TAG, "PlayViewActivity---loadRemoteMedia---succeed");
    }
	public void stopCastAndStream() {
	
		 LogUtils.debug(TAG, "PlayViewActivity--stopCastAndStream--start");

		// Releases only the device player, not the GL renderer or the recording device, then
		// unselects the route and removes the session listener.
		final EyeTVDevice eyeTVDevice = getCurrentDevice();
		if (eyeTVDevice != null)
		{
			eyeTVDevice.playerRelease();
		}
		LogUtils.debug(TAG, "PlayViewActivity--stopCastAndStream  mRouter = " + mRouter);
		if(mRouter != null){
		    LogUtils.debug(TAG, "PlayViewActivity--stopCastAndStream--stop Cast");

			mRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
			
			MediaRouter.RouteInfo defaultRoute = mRouter.getDefaultRoute();
			  MediaRouter.RouteInfo selectedRoute =  mRouter.getSelectedRoute();
		      LogUtils.debug(TAG, "PlayViewActivity--stopCastAndStream--defaultRoute = "+ defaultRoute+",selectedRoute = "+ selectedRoute);
			if (showMessage.getVisibility() == View.VISIBLE) 
			{
				showMessage.setVisibility(View.GONE);
			}
		}

		if (mCastContext != null && mSessionManagerListener != null) {
			LogUtils.debug(TAG, "PlayViewActivity--stopCastAndStream--removeSessionManagerListener");
			mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener,
					CastSession.class);
		}
	    LogUtils.debug(TAG, "PlayViewActivity--stopCastAndStream--end");
    }
    /**
     * Metadata comes from mSelectedMedia, which onCreate and tuneChannel keep on the
     * current channel. The stream duration is getDuration() seconds converted to milliseconds.
     */
    private MediaInfo buildMediaInfo() {
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

        movieMetadata
                .putString(MediaMetadata.KEY_SUBTITLE, mSelectedMedia.getStudio());
        movieMetadata.putString(MediaMetadata.KEY_TITLE, mSelectedMedia.getTitle());

        // The buffered stream type and the HLS MIME type match the playlist URL that onCreate
        // stored.
        return new MediaInfo.Builder(mSelectedMedia.getUrl())
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("application/x-mpegURL")
                .setMetadata(movieMetadata)
                .setStreamDuration(mSelectedMedia.getDuration() * 1000)
                .build();
    }
    /**
     * Fetches the HLS playlist on a worker thread, counts its ".ts" entries and reports back
     * through castHandler as STARTCAST. On any exception STARTCAST goes with a count of 0, so the
     * route is dropped.
     */
    private void download(final String url)
	{
        new Thread(new Runnable() 
        {
            @Override
            public void run() 
            {
            	HttpURLConnection conn = null;
            	try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    InputStream is =  conn.getInputStream(); 
                    Log.i(TAG, "playviewactivity---download---contentLength = "+conn.getContentLength());
                    BufferedReader  br=new BufferedReader(new InputStreamReader(is));
                    String line=null;
                    StringBuilder sb=new StringBuilder();
                    while ( (line=br.readLine())!=null){
                    	sb.append(line);
                    }
                    String result=sb.toString();
                    is.close();
                    br.close();
                    Log.i(TAG, "playviewactivity---download---result = "+result);
                    // count the ".ts" segments listed in the playlist
                    int num = 0;
                    int fromIndex = 0;
                    count= 0;
                    // readLine drops line breaks, so lines are joined; searching from fromIndex
                    // plus 1 means a match at index 0 is never counted. For example "#EXTM3U",
                    // "s1.ts" and "s2.ts" join to "#EXTM3Us1.tss2.ts", with matches at 9 and 14,
                    // giving 2.
                    while((num = result.indexOf(".ts", fromIndex + 1))>0){
                    	count++;
                    	fromIndex=num;
                    }
                    Message message = new Message();
                    message.what = STARTCAST;
                    message.obj = count;
                    castHandler.sendMessage(message);
                    
                    
                    }catch(Exception e){
                    	e.printStackTrace();
                    	Log.i(TAG, "playviewactivity---download---Exception = "+e.toString());
                    	// A failed fetch leaves count 0, so castHandler unselects the route
                    	// instead of loading the media.
                    	count = 0;
                    	castHandler.sendEmptyMessage(STARTCAST);
                    }finally{
                    	if (conn != null) conn.disconnect();
                    }
            	
            	
            	
              }
          }).start();
	}
	/**
	 * Returns the first non-loopback IPv4 address in interface order, skipping the interface named
	 * "usbnet0"; null when none is found or the interfaces cannot be listed.
	 */
	public static String getLocalIpAddress() 
	{ 
		try { 
			//获取本地设备的所有网络接口 
			Enumeration<NetworkInterface>enumerationNi = NetworkInterface.getNetworkInterfaces(); 
			while(enumerationNi.hasMoreElements()) { 
				NetworkInterface networkInterface = enumerationNi.nextElement(); 
				String interfaceName = networkInterface.getName();
				if(interfaceName.equals("usbnet0")){
					continue;
				}
				//遍历所有ip 
				Enumeration<InetAddress>enumIpAddr = networkInterface.getInetAddresses(); 
				while(enumIpAddr.hasMoreElements()) { 
					InetAddress inetAddress = enumIpAddr.nextElement(); 
					// first non-loopback IPv4 address
					if(!inetAddress.isLoopbackAddress()&&inetAddress instanceof Inet4Address) { 
						return inetAddress.getHostAddress().toString(); 
					} 
				} 
			} 
		} 
		catch(SocketException ex) { 
			Log.e(TAG, ex.toString()); 
		} 
		return null; 
	}
}
