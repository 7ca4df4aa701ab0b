/*
 * Hosts a fragment that scans a device for DVB-T channels and saves what it finds as the app's
 * channel list. The scan button's action depends on mScanStatus: it starts a scan, cancels one, or
 * opens live TV once channels are found. scanStart locks the tuner through GrabTunerDialog,
 * registers mHandler as the device's autoscan listener and starts an asynchronous scan for the
 * last selected country. scanStop only raises mCancelled, which the device polls through
 * ShouldAbortAutoscan. OnAutoscanFinished then either stores the result or leaves the settings
 * alone, depending on mCancelled and mGoingBack. The country button opens a picker, behind a
 * parental PIN when required, and a country change can make the device reboot.
 */
package com.britevan.eyetv.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Countries;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.swig.IntVector;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.portablelib.swig.pglueJNI;
import com.britevan.eyetv.portablelib.swig.tCESystemType;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.FadingTextView;
import com.britevan.eyetv.ui.popups.CountryListPopup;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.DeviceUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.PlayerUtils;
import com.britevan.eyetv.utils.UIUtils;
import com.evmero.util.GlobalUtils;
import com.evmero.util.HttpUtil;
import com.evmero.util.RemindUtil;
import com.evmero.util.ThreadManager;
import com.evmero.utils.LogUtils;

import java.io.IOException;

/**
 * Puts the nested Fragment into the shared single-fragment container layout.
 */
public class AutoscanDVBTActivity extends FragContainer {

    public AutoscanDVBTActivity() {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }


    /**
     * Serves as the scan screen and receives the autoscan callbacks. It also listens to
     * GrabTunerDialog so it can retry after taking over a tuner.
     */
    public static class Fragment extends BasicFragment
			implements EyeTVDevice.AutoscanListener, GrabTunerDialog.PinDialogListener{
		private static final String TAG = "AutoscanDVBTActivity";
    	
    	/**
    	 * Sets the progress bar scale, so the bar can show fractions finer than whole channels.
    	 */
    	private static final int CHANNEL_PROGRESS_MAX = 10000;
    	
    	private EyeTVDevice mDevice = null;
    	private Countries mCountries = null;
    	
		private ProgressBar mProgress = null;
		protected ImageView mScanLogo = null;
		private Button mScanBtn = null;
		private Button mCountryBtn = null;
		private View mButtonSpacing = null;
		private TextView mScanResults = null;
        private FadingTextView mScanFoundChannel = null;
        private AlertDialogEx mSwitchTVModeAlert = null;
        /**
         * Set by scanStop and returned by ShouldAbortAutoscan. It is cleared by scanStart and at
         * the end of a finish that is not going back.
         */
        private boolean mCancelled = false;
        /**
         * When true, OnAutoscanFinished only unregisters the listener and stops the animation. It
         * touches no other UI and no settings.
         */
        private boolean mGoingBack = false;

        /**
         * The current value decides what the scan button click does, and it also guards scanStop
         * against running twice.
         */
        private enum ScanStatus {
			scanStatusInit,
			scanStatusStarted,
			scanStatusChannelFound,
			scanStatusNoChannels
        }
    	
		private ScanStatus mScanStatus = ScanStatus.scanStatusInit;
		/**
		 * Created in setupUI, so setupUI must run before scanStart registers it with the device.
		 */
		private AutoscanDVBSActivity.Fragment.ScanCallbackHandler mHandler;
		/**
		 * Written on a worker thread by getFirmwareCode.
		 */
		String getVersionResult ;
		public RemindUtil mRemind ;
		/**
		 * Created lazily on the first scanStart and reused after that.
		 */
		protected GrabTunerDialog mGrabTuner = null;
    	
    	public Fragment() {
			// The layout is chosen once, at construction. The device is also captured here, so
			// later device changes reach only getFirmwareCode, which reads Globals again.
			super(Config.isFlatUiEnabled() ? R.layout.frag_autoscan_dvbt_flat : R.layout.frag_autoscan_dvbt);
			mDevice = Globals.getCurrentDevice();
    	}
    	
		@Override
		public void onCreate(@Nullable Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

    	@Override
		public void onResume() {
			super.onResume();
			resetUI();
    	}
    	
    	@Override
		public void onPause() {
			// Stops with going-back semantics, so a scan that ends after the pause changes neither
			// the UI nor the saved lists.
			scanStop(true);
			if (mGrabTuner != null) {
				mGrabTuner.hidePinDialog();
			}
			super.onPause();
    	}
		@Override
		protected void onTopBarBackButtonClicked(View btn) {
			scanStop(true);
			super.onTopBarBackButtonClicked(btn);
		}
    	
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			FlatUiUtils.updateScanLogo(newConfig.orientation,mScanLogo);
		}

    	private void resetUI() {
			// mRemind must be set before the Handler below can show its toast.
			mRemind = RemindUtil.getInstanceRemind(getActivity());
    		// Controls are restored only after a cancelled scan; a finished scan keeps its result
    		// text and button state. The cancel stays flagged until the next scan starts, so a
    		// scan that is still running aborts and its end leaves the stored lists alone.
    		if (mCancelled) {
        		mScanStatus = ScanStatus.scanStatusInit;
        		mProgress.setVisibility(View.INVISIBLE);
        		mScanBtn.setText(getString(R.string.scan_button_scan_all));
        		mScanBtn.setVisibility(View.VISIBLE);
        		mButtonSpacing.setVisibility(View.VISIBLE);
				mCountryBtn.setVisibility(View.VISIBLE);
    		}
    		((BasicActivity)getActivity()).keepScreenOn(false, true);
    	}
    	/**
    	 * Every country branch in setupCountryList hides and unchecks this box. scanStart only
    	 * logs its checked state.
    	 */
    	private  CheckBox mChooseQam ;
    	
		@Override
		public void setupUI() {
			mScanBtn = (Button) findViewById(R.id.button_scan);
			mChooseQam = (CheckBox)findViewById(R.id.choose_qam);
			mScanBtn.setText(getString(R.string.scan_button_scan_all));
			
			mScanStatus = ScanStatus.scanStatusInit;
			
			if (null != mScanBtn) {
				mScanBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View button) {
						// Init and NoChannels both start a new scan, Started cancels the scan, and
						// ChannelFound leaves for live TV.
						switch (mScanStatus) {
							case scanStatusStarted:
								scanStop(false);
								break;
							case scanStatusInit:
							case scanStatusNoChannels:
								scanStart();
								break;
							case scanStatusChannelFound:
								showPageLiveTV();
								break;
						}
					}
				});
			}
			
			mButtonSpacing = findViewById(R.id.button_spacing);
			
			mCountryBtn = (Button) findViewById(R.id.button_country);
			GlobalUtils.debug(GlobalUtils.TAG,"AutoscanDVBTActivity---TunerTypes = "+DeviceUtils.propertyGetTunerTypesString(mEyeTVDevice));
			mCountryBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View button)
				{
					// The PIN is asked only when parental control is switched on and the player
					// also requires it. A wrong PIN leaves the popup closed.
					boolean enterCountrySel =
							Settings.Global.ParentalControlEnabled.getValue() && PlayerUtils.requiresParentalControl();
					if (enterCountrySel) // if Pin is enabled
					{
						new ParentalControlPinDialog(getActivity(),
										new ParentalControlPinDialog.PinEnteredListener()
								{
									@Override
									public void OnPinEntered(boolean pinEnteredOK)
									{
										if (pinEnteredOK)
											showCountryPopup();
									}
								}).showPinDialog(getString(R.string.par_cntrl_enter_your_passcode));
					}
					else
					showCountryPopup();
				}
			});

			// Must come after mChooseQam and mCountryBtn are looked up, because setupCountryList
			// touches both.
			setupCountryList();
			
			mProgress = (ProgressBar) findViewById(R.id.progress);
			mProgress.setVisibility(View.INVISIBLE);
			mProgress.setMax(CHANNEL_PROGRESS_MAX);
			mProgress.setProgress(0);
			
    		mScanLogo = (ImageView) findViewById(R.id.scanlogo);
    		FlatUiUtils.updateScanLogo(getResources().getConfiguration().orientation,mScanLogo);
			
			mScanResults = (TextView) findViewById(R.id.scan_results);
			mScanFoundChannel = (FadingTextView) findViewById(R.id.scan_found_channel);
			mScanFoundChannel.setText("");
			
			// Builds the handler around this fragment. scanStart later hands it to the device as
			// the autoscan listener.
			mHandler = new AutoscanDVBSActivity.Fragment.ScanCallbackHandler(this);
		}
    	
		void updateCountryButton(Countries.Country country) {
			mCountryBtn.setCompoundDrawablesWithIntrinsicBounds(country.getIcon(), 0, 0, 0);
			mCountryBtn.setText(country.getName());
		}
    	
    	/**
    	 * Builds the country list only once. Some device and debug features restrict it to a
    	 * single country (MX or US); otherwise the full list is used. It then shows the saved
    	 * country on the button, or DE when the saved code is not in the list.
    	 */
    	private void setupCountryList() {
    		if (mCountries == null) {
				if (Feature.Device.DetectSPI)
				{
					mCountries = new Countries(false);
					mCountries.addCountry("MX", R.drawable.country_mx);
				}
				else
				if (Feature.Debug.AppIsForATSCMH)
				{
					mCountries = new Countries(false);
					mCountries.addCountry("US", R.drawable.country_us);
				} else {
					mCountries = new Countries(true);
				}
				GlobalUtils.debug(GlobalUtils.TAG,"AutoscanDVBTActivity--setupCountryList");
			}
    		
    		Countries.Country country = mCountries.getCountryFromCountryCode(Settings.Global.LastSelectedCountry.getValue());
    		if (country == null) // a phone's country that the list lacks
    			country = mCountries.getCountryFromCountryCode("DE");
			if(country.getCountryCode().equals("KR")){
				mChooseQam.setVisibility(View.GONE);
				mChooseQam.setChecked(false);
			}else{
				mChooseQam.setVisibility(View.GONE);
				mChooseQam.setChecked(false);
			}
			LogUtils.debug(LogUtils.TAG,"AutoscanDVBTActivity--setupCountryList  countryCode= "+country.getCountryCode());
			GlobalUtils.debug(GlobalUtils.TAG,"AutoscanDVBTActivity--country= "+country.getName());
    		
    		updateCountryButton(country);
    	}
    	
    	/**
    	 * A non-negative which is an index into mCountries. The chosen code is saved and the
    	 * button refreshed. If the device reports a nonzero reboot value for that code, the code
    	 * is sent to the device and a blocking wait dialog is shown.
    	 */
    	protected void showCountryPopup() {
			CountryListPopup countrySelector = new CountryListPopup(getActivity(), mCountries, Settings.Global.LastSelectedCountry.getValue());
    		countrySelector.setOnClickListener(new DialogInterface.OnClickListener() {
    			
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				if (which >= 0) {
    					Countries.Country current = mCountries.getCountry(which);
    					Settings.Global.LastSelectedCountry.setValue(current.getCountryCode());
    					setupCountryList();
    					dialog.dismiss();
    					if(mDevice != null){
							String country = Settings.Global.LastSelectedCountry.getValue();
							int reboot = mDevice.willRebootForCountryCode(country);
    						if(reboot != 0) {
    							Log.d(TAG,"Device will reboot for Country '" + country + "'");
    							mDevice.setPropertyStringValue(pglue.kCEGenericDevicePropertyActivateCountryCode, country);
    							showSwitchTVModeProgress(mDevice);
    						}		
    					}
    				}
    			}
    		});
    		countrySelector.show();
    	}
    	
        protected void showSwitchTVModeProgress(EyeTVDevice device)
        {
            int waitTime = device.getCachedPropertyScalar(pglue.kCEGenericDevicePropertyCountryChangeWaitTime);
            // A missing, zero or negative wait time falls back to 10.
            if (waitTime <= 0) waitTime = 10;
            
            // The listener ignores the result. The dialog has no OK or Cancel button and cannot be
            // closed by touching outside it; this fragment dismisses it only in
            // onEyeTVDeviceRemoved.
            mSwitchTVModeAlert = new AlertDialogEx(getActivity(), new AlertDialogEx.AlertListener()
            {
                @Override
                public void OnAlert(Dialog dialog, String text, boolean accepted)
                {
                }
            }, false);
            mSwitchTVModeAlert.setCaption(getString(R.string.switch_country_code_message));
            mSwitchTVModeAlert.showOkButton(false);
            mSwitchTVModeAlert.showCancelButton(false);
            mSwitchTVModeAlert.showProgressBar(true);
            mSwitchTVModeAlert.setFlagHandleEnterAsOk(true);
            mSwitchTVModeAlert.setCanceledOnTouchOutside(false);

            mSwitchTVModeAlert.setWaitTimer(waitTime, true);
            
            mSwitchTVModeAlert.show();
        }

		/**
		 * Does nothing without a device. If the tuner cannot be locked, it returns before any UI
		 * change; OnPinDialog_DeviceStolen calls this method again once the tuner has been taken
		 * over.
		 */
		protected void scanStart() {
			if(mChooseQam.getVisibility() == View.VISIBLE){
					mChooseQam.setVisibility(View.INVISIBLE);
			}
			if (mDevice != null)
			{
				if (mGrabTuner == null)
				{
					mGrabTuner = new GrabTunerDialog(getActivity(), this, mDevice);
				}
				// Try to lock the mDevice
				boolean deviceLocked = mGrabTuner.requestDevice(mDevice);

				if (!deviceLocked)
				{
					return;
				}

				((BasicActivity) getActivity()).keepScreenOn(true, true);
				// Clears the cancel flag before the listener is registered, so ShouldAbortAutoscan
				// does not abort the new scan at once.
				mCancelled = false;
				mGoingBack = false;
			mScanStatus = ScanStatus.scanStatusStarted;
			
			mDevice.setAutoscanListener(mHandler);
			mScanFoundChannel.startAnimation();
			mScanResults.setText(R.string.autotune_progress);
			mProgress.setProgress(0);
			mProgress.setVisibility(View.VISIBLE);
			mButtonSpacing.setVisibility(View.GONE);
				mCountryBtn.setVisibility(View.GONE);
				mScanBtn.setText(R.string.cancel_scan);

				long scanFrequencies = pglueJNI. new_IntVector__SWIG_0();
			GlobalUtils.debug(GlobalUtils.TAG,"AutoscanDVBTActivity--scanStart scanFrequencies= "+scanFrequencies);
				pglueJNI.delete_IntVector(scanFrequencies);
			GlobalUtils.debug(GlobalUtils.TAG,"AutoscanDVBTActivity--scanStart  isChecked= "+mChooseQam.isChecked());

			// Passes empty frequency vectors, with the saved country code and the DVB-T system
			// type.
			mDevice.startAutoscanAsync(Settings.Global.LastSelectedCountry.getValue(),tCESystemType.kCESystemType_DVBT, new IntVector(), new IntVector());
			
		}
    	}
    	
		/**
		 * Only flags the cancel; the device notices it through ShouldAbortAutoscan. With
		 * shouldGoBack false, the scan button stays hidden until OnAutoscanFinished shows it
		 * again. Resetting the status makes any later call return early.
		 */
		public void scanStop(boolean shouldGoBack) {
			// Prevent calling a second time if we're already stopped.
			if (ScanStatus.scanStatusStarted != mScanStatus)
				return;
			
			if (!shouldGoBack)
				mScanBtn.setVisibility(View.INVISIBLE);
			
			mGoingBack = shouldGoBack;
			
			mScanStatus = ScanStatus.scanStatusInit;
			mScanBtn.setText(getString(R.string.scan_button_scan_all));
			
			mCancelled = true;
		}
		/**
		 * Message code sent from the firmware check's worker thread to the Handler.
		 */
		private static final int GETCODEERROR = 998;
		/**
		 * Bound to the looper of the thread that builds the fragment. It stops the scan and shows
		 * a toast when the firmware check fails.
		 */
		Handler Handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == GETCODEERROR)
				{
					scanStop(false);
					mRemind.showToast(getActivity(), getString(R.string.not_evmero_device));
				}
				super.handleMessage(msg);
			}} ;
			// Reads the firmware version from the device and reports devices without the expected firmware.
			public void getFirmwareCode() {

				final EyeTVDevice eyetvDevice = Globals.getCurrentDevice();

				if (eyetvDevice != null) {
					String address = EyeTVDeviceNetwork.getAddress(eyetvDevice);
					// Builds the request from the device's network address; the path is fixed.
					final String eraseUrlString = "http://" + address + "/getfile" + "/bkr_version";

					ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {

						@Override
						public void run() {
							try {
								// A network failure leaves null, which the next check treats like
								// wrong content.
								getVersionResult = HttpUtil.httpGet(eraseUrlString, null);
							} catch (IOException e) {
								getVersionResult = null;
							}

							// Reports a failure when the reply is missing or lacks the expected
							// firmware token.
							if (getVersionResult == null || !getVersionResult.contains("netstream1xv2")) {
								Handler.sendEmptyMessage(GETCODEERROR);
							}
						}
					});
				}

			}
		/**
		 * Here the status is ChannelFound, so scanStop returns early. The saved category makes the
		 * main screen open on channels, and its back stack is cleared.
		 */
		private void showPageLiveTV() {
			Settings.Global.LastSelectedCategory.setValue(EyeTVMain.CATEGORY_CHANNELS);
			scanStop(true);
			ActivityUtils.startActivityAndClearBackstack(getActivity(), EyeTVMain.class);
		}

		@Override
		public void OnPinDialog_BeforeShow()
		{
			
		}

		@Override
		public void OnPinDialog_DeviceStolen()
		{
			// Retries the whole start, including a new lock request, once another user's tuner has
			// been taken over.
			scanStart();
		}

		@Override
		public void OnAutoscanStarted()
		{
			
		}

		@Override
		public void OnAutoscanFinished(Channel[] result)
		{
			Log.i(TAG, String.format("OnAutoscanFinished---"));
			// Unregistered first, so the device sends no more callbacks to a scan that has already
			// ended.
			mDevice.setAutoscanListener(null);
			mScanFoundChannel.stopAnimation();
            
			if (!mGoingBack)
			{
				mProgress.setProgress(mProgress.getMax());
        		if (!mCancelled)
				{
					Log.i(TAG, String.format("OnAutoscanFinished--- mCancelled " + mCancelled));
        			ChannelList channels = new ChannelList();
        			for (int i = 0; i < result.length; i++)
					{
        				channels.addChannel(result[i]);
        			}
					channels.updateBroadcasterIcon(Settings.Global.LastSelectedCountry.getValue());
					// Clears every saved list slot and then stores the new scan in slot 0. Saving
					// before the reload lets Globals pick up the new list.
					for(int j = 0;j<Settings.Channels.ChannelList.length;j++) {
						Settings.Channels.ChannelList[j].setValue(null);
					}
					Settings.Channels.ChannelList[0].setValue(channels);
	        		Settings.Channels.save();
	        		Globals.loadChannelListFromSettings();
	 
	        		mScanResults.setText(UIUtils.getAutoscanResultForChannelsCount(getActivity(), channels.getCount()));
	        		
	        		// A result with channels switches the button to Done (ChannelFound). An empty
	        		// result offers a rescan (NoChannels).
	        		if (channels.getCount() > 0)
					{
	        			mScanBtn.setText(getString(R.string.autoscan_done_button));
	        			mScanStatus = ScanStatus.scanStatusChannelFound;
	        		}
					else
					{
	        			mScanBtn.setText(getString(R.string.autotune_rescan));
	        			mScanStatus = ScanStatus.scanStatusNoChannels;
					}
	        	}
				else
				{
					// A cancel by the button ends here. scanStop has already reset the status to
					// Init, so the next click starts a scan.
					mScanResults.setText(String.format(getString(R.string.autotune_explanation_before), getString(R.string.app_name)));
	        	}
				mProgress.setVisibility(View.INVISIBLE);
				mScanBtn.setVisibility(View.VISIBLE);
				mButtonSpacing.setVisibility(View.VISIBLE);
				// The country button stays hidden after any finished scan. Because mCancelled is
				// cleared on the next line, resetUI will not bring it back either.
				mCountryBtn.setVisibility(View.GONE);
				mCancelled = false;
				((BasicActivity)getActivity()).keepScreenOn(false, true);
			}
		}

		@Override
		public void OnAutoscanProgress(int currentIndex, int total)
		{
			// Scales the step to CHANNEL_PROGRESS_MAX with integer math; for example, 3 of 12
			// gives 30000 / 12 = 2500.
			mProgress.setProgress((CHANNEL_PROGRESS_MAX * currentIndex) / total);
        }

		@Override
		public void OnAutoscanFoundChannels(String[] channelNames)
		{
			mScanFoundChannel.setTextItems(channelNames);
		}

		@Override
		public void OnAutoscanError(int errorCode)
		{
			// Errors that arrive after a cancel are not shown.
			if (!mCancelled)
			{
				Toast.makeText(getActivity(), String.format("Autoscan Error: %d", errorCode), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public boolean ShouldAbortAutoscan()
		{
	        // Polled by the scan; returning true asks it to stop early.
	        return mCancelled;
		}
		@Override
	    protected void overrideOpenAnimation()
	    {
	        if (Config.isFlatUiEnabled())
	            return;
	        if (Config.isTabletMode())
	            getActivity().overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
	        else
	            getActivity().overridePendingTransition(R.anim.grow_from_middle_horizontal, R.anim.shrink_to_middle_horizontal);
	    }

		@Override
		protected void overrideCloseAnimation()
		{
			// Closing uses the same transitions as opening.
			overrideOpenAnimation();
		}

		@Override
		public void onEyeTVDeviceRemoved(boolean lastOneLeft)
		{
			// Only the removal of the last device closes this screen; otherwise it stays as it is.
			if (lastOneLeft== false)
				return;
			
			// Also closes the country-change wait dialog, since it has no button of its own.
			if (null != mSwitchTVModeAlert)
			{
				mSwitchTVModeAlert.dismiss();
			}
			scanStop(true);
			popPreviousOrCloseActivity();
		}
    }
    
}
