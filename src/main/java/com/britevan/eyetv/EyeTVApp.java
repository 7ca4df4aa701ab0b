/*
 * Ties device discovery and broadcast receivers to whether any activity is in the foreground. As
 * the Application and its own activity lifecycle listener, it stops a disconnect timer on every
 * resume and starts it on every pause. When the timer fires, applicationMinimize unregisters the
 * receivers and tears down discovery. The next non-splash resume runs applicationResume, which
 * registers them again and restarts discovery, and the mUIIsDisconnected flag keeps either from
 * running twice in a row. It also holds static singletons set in onCreate and keeps the recording
 * service running while any activity exists.
 */
package com.britevan.eyetv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;

import com.britevan.eyetv.devices.EyeTVDeviceMeron;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.devices.base.EyeTVDeviceUSB;
import com.britevan.eyetv.discovery.UsbDeviceManager;
import com.britevan.eyetv.recordings.Recordings;
import com.britevan.eyetv.service.NasPVRService;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.SplashScreen;
import com.britevan.eyetv.utils.NetworkUtils;
import com.evmero.util.LogcatHelper;
import com.evmero.utils.LogUtils;

import org.xutils.x;

public class EyeTVApp extends Application implements ActivityLifecycleCallbacks, Timer.TimerCallback {
    /**
     * The native libraries load once, when the class is initialized, so they are in place before
     * onCreate runs.
     */
    static
        {
        System.loadLibrary( "crypto_britevan" );
        System.loadLibrary( "ssl_britevan" );
        System.loadLibrary( "decryptor_britevan" );
        System.loadLibrary( "iconv_britevan" );
        System.loadLibrary( "aacarm_britevan" );
        System.loadLibrary( "portable_britevan" );
        }

	private static final String TAG = "EyeTVApp";

    /**
     * Set in onCreate; the static getters below return null if called before it runs.
     */
    private static EyeTVApp         mApplication;
    private static Context          mApplicationContext;
    private static Resources        mApplicationResources;
    /**
     * Created only when Feature.Dyle.Drm is on and otherwise stays null; applicationMinimize and
     * applicationResume use it only under the same flag.
     */
    private static DyleManager      mDyleManager;
	public static  Recordings       Recordings = new Recordings();

	/**
	 * Broadcast that carries the answer to a USB permission request; UsbBroadcastReceiver listens
	 * for its action, so results arrive only while the receivers are registered.
	 */
	private static PendingIntent mUsbPermissionIntent;
	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

	private static final int DISCONNECT_DELAY_MSEC = 5000;

	private String mActivityName;
	/** activities created and not yet destroyed; the service stops with the last of them */
	private int mActivityCount = 0;
    /**
     * Started on every activity pause and stopped on every resume, so OnTimer fires only when no
     * activity resumes within DISCONNECT_DELAY_MSEC of a pause, as when the app leaves the
     * foreground rather than switching activities.
     */
    private Timer mDisconnectUITimer = new Timer(this, DISCONNECT_DELAY_MSEC);

    /**
     * True while the receivers are unregistered; starting true makes the first non-splash resume
     * do the full registration.
     */
    private boolean                 mUIIsDisconnected = true;

    private VolumeBroadcastReceiver mVolumeReceiver = new VolumeBroadcastReceiver();
    private WiFiBroadcastReceiver   mWiFiReceiver = new WiFiBroadcastReceiver();
    private UsbBroadcastReceiver    mUsbReceiver = new UsbBroadcastReceiver();
	private LogcatHelper mLogcatHelper = null;

    @SuppressLint("NewApi") 
	@Override
    public void onCreate() 
    	{	
        super.onCreate();

        mApplication = this;
        mApplicationContext = getApplicationContext();
        mApplicationResources = getResources();

		mUsbPermissionIntent = PendingIntent.getBroadcast(getAppContext(), 0, new Intent(ACTION_USB_PERMISSION), 0);

		registerActivityLifecycleCallbacks(this);
		
		if ( Feature.Dyle.Drm )
		    {
		    mDyleManager = new DyleManager();
		    }

		Log.sendMeronLogs();
		Log.sendSpiLogs();

		x.Ext.init(this);
        }
    
    public static EyeTVApp getApp()
    	{
    	return mApplication;
    	}

    public static Context getAppContext()
    	{
    	return mApplicationContext;
    	}

    public static Resources getAppResources()
    	{
        return mApplicationResources;
        }

    public static DyleManager getDyleManager()
        {
        return mDyleManager;
        }

	public static PendingIntent getUsbPermissionIntent()
		{
		return mUsbPermissionIntent;
		}

	/**
	 * The logcat helper is stopped on every call, but the rest runs only while the UI is
	 * connected, since unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	protected void applicationMinimize()
        {
		if(null != mLogcatHelper){
			mLogcatHelper.stop();
		}
        if (mUIIsDisconnected == false)
            {
    		Log.d(TAG, "\\ applicationMinimize");
    		
	        Context ctx = getApplicationContext();
	        // One unregisterReceiver call drops every filter a receiver was registered with, so
	        // the Wi-Fi receiver's two registrations and the USB receiver's three each need only
	        // one call.
	        ctx.unregisterReceiver(mWiFiReceiver);
	        ctx.unregisterReceiver(mVolumeReceiver);
	        if(Feature.Device.needsUsb())
	           {
                LogUtils.debug(TAG,"applicationMinimize---Feature.Device.needsUsb()");
	           
	            ctx.unregisterReceiver(mUsbReceiver);
	           }

	        boolean afterApplicationMinimized = false;

 	        if (Feature.Dyle.Drm)
		        {
                LogUtils.debug(TAG,"applicationMinimize---Feature.Dyle.Drm==true");

		    	mDyleManager.stop();
		        }
	        else
                {
                Globals.stopWifiAutoConnectDiscovery(true, afterApplicationMinimized, true);

                String ssid = NetworkUtils.getSSID();
                }

	        Globals.stopIPDeviceDiscovery();
	
	        Globals.cleanChannelListsScreenShots();

	        EyeTVDevice currentDevice = Globals.getCurrentDevice();

			// removeAllDevices is passed false when the current device is a USB or Meron device
			// and true for any other.
			boolean keepCurrentDevice = (currentDevice instanceof EyeTVDeviceUSB) || (currentDevice instanceof EyeTVDeviceMeron);
			if (keepCurrentDevice){
                LogUtils.debug(TAG,"EyeTVApp---applicationMinimize---keepCurrentDevice = false");
			}
	        Globals.removeAllDevices(!keepCurrentDevice);
	
	        // With audience measurement on, the selected category is reset to 1 and the fragment
	        // is flagged to reload on return.
	        if(Feature.Dyle.ExpwayAudienceMeasurement)
	        	{
	        	Settings.Global.LastSelectedCategory.setValue(1);
	        	LogUtils.debug(TAG,"EyeTVApp---applicationMinimize---Feature.Dyle.ExpwayAudienceMeasurement== true");
	            Globals.setForceReloadFragment(true);
            	}

			Config.getPortableLib().onApplicationMinimized();
			
			Log.d(TAG, "/ applicationMinimize");
            }

		LogUtils.debug(TAG,"PlayViewActivity---applicationMinimize---mUIIsDisconnected = true");
        // Set even when the block was skipped, so repeated timer firings stay no-ops until the
        // next resume.
        mUIIsDisconnected = true;
        }

    /**
     * Runs the full setup only on the first call or after a minimize; otherwise it only clears the
     * flag, so moving from one activity to another does not register receivers twice.
     */
    protected void applicationResume()
        {
		LogUtils.debug(LogUtils.TAG,"EyeTVAppapplicationResume");
        if (mUIIsDisconnected == true)
            {
    		Log.d(TAG, "\\ applicationResume");

            Context ctx = getApplicationContext();
            ctx.registerReceiver(mVolumeReceiver, new IntentFilter(VolumeBroadcastReceiver.VOLUME_CHANGED_ACTION));
            ctx.registerReceiver(mWiFiReceiver, new IntentFilter(WiFiBroadcastReceiver.STATE_CHANGE));	//wifi
            // The same receiver object is registered under a second filter so that Ethernet
            // changes reach it too.
            ctx.registerReceiver(mWiFiReceiver, new IntentFilter(WiFiBroadcastReceiver.CONNECTIVITY_CHANGE));	//ethernet.
            if(Feature.Device.needsUsb())
               {
                ctx.registerReceiver(mUsbReceiver, new IntentFilter(UsbBroadcastReceiver.DEVICE_ATTACHED));
                ctx.registerReceiver(mUsbReceiver, new IntentFilter(UsbBroadcastReceiver.DEVICE_DETACHED));
                ctx.registerReceiver(mUsbReceiver, new IntentFilter(ACTION_USB_PERMISSION));
               }
	
	        EyeTVDevice currentDevice = Globals.getCurrentDevice();
	        // The current device goes back into the discovered list first, since
	        // applicationMinimize may have removed every device.
	        Globals.addDiscoveredDevice(currentDevice, false, false, true);

	        Globals.addStaticDevices();
	
	        Globals.checkForUsbDevices();
	        Globals.startIPDeviceDiscovery();
	
	        if (Feature.Dyle.Drm)
		        {
		        // In the Drm build, networks with the configured SSID prefix are removed and the
		        // registration-panel flag is cleared before the Dyle manager restarts.
		        Globals.removeAllWifiNetworksWithSSIDPrefix(Feature.Wifi.SSIDPrefix);
		        DyleManager.mAmRegistration.registrationPanelWasShown = false;
		        mDyleManager.restart();
		        }
	        else
	            {
                Globals.startWifiAutoConnectDiscovery();
                }

			Config.getPortableLib().onApplicationRestored();
			
    		Log.d(TAG, "/ applicationResume");
            }

        mUIIsDisconnected = false;
        }

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		LogUtils.debug(TAG,"EyeTVDevice--onActivityCreated--name = "+activity.getLocalClassName());

		// Every created activity counts once and calls startService; only the first call creates
		// the service, and later calls go to the running one.
		mActivityCount++;
		startService(new Intent(this, NasPVRService.class));
	}

	@Override
	public void onActivityStarted(Activity activity) {
    	Log.d(TAG, "\\ onActivityStarted");
		Log.d(TAG, "/ onActivityStarted");
		}

	@Override
	public void onActivityResumed(Activity activity) {
		Log.d(TAG, "\\ onActivityResumed");
 	    mDisconnectUITimer.stopTimer();

 	    // The splash screen still cancels a pending disconnect but does not trigger a resume, so
 	    // discovery begins with the first activity after it.
 	    if (!(activity instanceof SplashScreen)) {
		    applicationResume();
		 }

		Log.d(TAG, "/ onActivityResumed");
		}

	@Override
	public void onActivityPaused(Activity activity) {
		Log.d(TAG, "\\ onActivityPaused");
	    // The paused activity's class name is kept for OnTimer; the timer is started only here, so
	    // the name is always set before OnTimer reads it.
	    mActivityName = activity.getClass().getName();
	    LogUtils.debug(TAG,"EyeTVApp---onActivityPaused---ActivityName= " + mActivityName);
	    mDisconnectUITimer.startTimer();

		Log.d(TAG, "/ onActivityPaused");
		}

	@Override
	public void onActivityStopped(Activity activity){
    	Log.d(TAG, "\\ onActivityStopped");
		Log.d(TAG, "/ onActivityStopped");
		}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

	@Override
	public void onActivityDestroyed(Activity activity){
    	Log.d(TAG, "\\ onActivityDestroyed");
		Log.d(TAG, "/ onActivityDestroyed");
		// When the count reaches zero the last activity is gone, and the service is stopped.
		if (--mActivityCount == 0)
			stopService(new Intent(this, NasPVRService.class));
		}

	@Override
	public boolean OnTimer(Timer timer) {
		boolean retCode = true;
		if(mDisconnectUITimer == timer){
			if(!mActivityName.equals("com.britevan.eyetv.ui.PlayViewActivity")){
				applicationMinimize();
				}
			LogUtils.debug(TAG,"Current Activity is PlayViewActivity we don't do anything");
			retCode = false;
			}
		return retCode;
		}

    public static class VolumeBroadcastReceiver extends BroadcastReceiver
        {
        public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

        @Override
        public void onReceive( Context context, Intent intent )
            {
            // Any system volume change is forwarded; the intent's extras are not read.
            Globals.distributeVolumeChanged();
            }
        }

    protected class WiFiBroadcastReceiver extends BroadcastReceiver
        {
        public static final String STATE_CHANGE = "android.net.wifi.STATE_CHANGE";
		//received on wifi and ethernet state changes
        public static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

        @Override
        public void onReceive( Context context, Intent intent )
            {
           // Both states are read fresh on each broadcast instead of from the intent, so Wi-Fi and
           // connectivity actions are handled the same way.
           boolean internetConnected = NetworkUtils.isWiFiConnected();
            boolean ethernetConnected = NetworkUtils.isEthernetConnected();


            Globals.distributeNetworkChanged(internetConnected, ethernetConnected);

            // Example: Wi-Fi off and Ethernet unplugged stops discovery and removes network
            // devices; either one up starts IP discovery.
            if(!internetConnected && !ethernetConnected)
				{
				//no network: remove the Network Devices from the discovered list
				Globals.stopIPDeviceDiscovery();
				Globals.removeNetworkDevices();
				}
 			else
				{
				//there is a network
				Globals.startIPDeviceDiscovery();
				}
            }
        }

    protected class UsbBroadcastReceiver extends BroadcastReceiver
        {
        public static final String DEVICE_ATTACHED = "android.hardware.usb.action.USB_DEVICE_ATTACHED";
        public static final String DEVICE_DETACHED = "android.hardware.usb.action.USB_DEVICE_DETACHED";
	private static final String TAG = "UsbBroadcastReceiver";

        @Override
        public void onReceive( Context context, Intent intent )
            {
            String action = intent.getAction();
	        Log.i(TAG,"broadcastReceiver action:" + action.toString()+" this="+this);

            if ( DEVICE_ATTACHED.equals( action ) )
                {
                // A missing EXTRA_DEVICE only logs, and the discovered list stays unchanged.
                UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra( UsbManager.EXTRA_DEVICE );
                if (usbDevice != null)
	               {
	               Log.i(TAG, "onReceive() "+ "ACTION_USB_DEVICE_ATTACHED device found ");
                   
                   Globals.addDiscoveredUsbDevice(usbDevice);
	               }
	            else
	               {
	               Log.i(TAG, "onReceive() "+ "ACTION_USB_DEVICE_ATTACHED device NOT found ");
	               }
                }
            else if (DEVICE_DETACHED.equals( action ) )
                {
                UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra( UsbManager.EXTRA_DEVICE );
                if (usbDevice != null)
                   {
                   Log.i( TAG, "onReceive() "+ "ACTION_USB_DEVICE_DETACHED device found ");
                   
                   Globals.removeDiscoveredUsbDevice(usbDevice);
                   }
                else
                   {
                   Log.i( TAG, "onReceive() "+ "ACTION_USB_DEVICE_DETACHED device NOT found ");
                   }
                }
			else if (ACTION_USB_PERMISSION.equals( action ) )
				{
				// Permission results are handled one at a time per receiver instance.
				synchronized (this)
					{
					UsbDevice usbDevice = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					if (usbDevice != null)
						{
						// A denied request, or an intent with no EXTRA_PERMISSION_GRANTED extra,
						// counts as denied and adds nothing.
						if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
							{
							Log.i( "usb", "permission granted for device " + usbDevice);
							// Only a granted device is turned into an EyeTVDevice and added to the
							// discovered devices.
							EyeTVDevice eyetvDevice = UsbDeviceManager.getEyeTVDeviceFromUsbDevice(usbDevice);
							//adds the device to the list of Discovered Devices
							Globals.addDiscoveredDevice(eyetvDevice, true , true, false);
							}
						else
							{
							Log.i( "usb", "permission denied for device " + usbDevice);
							}
						}
					}
				}
            }
        }
    }
