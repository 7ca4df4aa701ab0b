/*
 * Walks the user through B-mode wifi setup: open the system wifi settings, go to a manual-reset
 * screen, or search for the device and then route by the mode it reports. Next shows a progress
 * dialog and starts ScanDevice. A successful connection asks ralinkClientWrap for the device mode
 * on a ThreadManager thread. The replies come back through netstreamAirBModeFuture, which hides
 * the progress and either shows a failure dialog or replaces this fragment. initView must run
 * before initData, which attaches listeners to the buttons initView found.
 */
package com.evmero.netstreamair.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.nettv.route.RalinkClientWrap;
import com.evmero.nettv.route.searchdevice.ScanDevice;
import com.evmero.route.future.NetstreamAirModeFuture;
import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.util.ActivityUtils;
import com.evmero.util.GlobalUtils;
import com.evmero.util.RemindUtil;
import com.evmero.util.ThreadManager;
import com.evmero.utils.LogUtils;

public class NetStreamBmodeWiFiSetupFragment extends NetSteamAirBaseFragment  {

	public static final String TAG = "NetStreamBmodeWiFiSetupFragment";
	private Button mNext;
	private Button mManualReset;
	private Button mConnectToNet;

	private ScanDevice scanDeviceInstance;

	public NetStreamBmodeWiFiSetupFragment() {
		super(R.layout.at_netstream_b_mode_wifi_setup_frag);
	}
	
	@Override
	public View initView() {
		View view = getView();
		mManualReset = (Button)findViewById(R.id.manualReset);
		mConnectToNet = (Button) findViewById(R.id.connect_to_network);
		mNext = (Button) findViewById(R.id.next);
		FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false, getFragmentContainer().getString(R.string.wifi_setup),
				 4,null);
		return view;
	}

	@Override
	public void initData() {
		// remind and routeSharePreference are looked up here only when they are still null at this
		// point.
		if (remind == null) {
			remind = RemindUtil.getInstanceRemind(getActivity());
		}
		if (routeSharePreference == null) {
			routeSharePreference = RouteSharedPrefrence
					.getRouteSharedPrefrence(mActivity);
		}
		
		mConnectToNet.setOnClickListener(mOnClickListener);
		mNext.setOnClickListener(mOnClickListener);
		mManualReset.setOnClickListener(mOnClickListener);

		// Registered here so that the mode, reboot and version replies triggered from this screen
		// reach this fragment's callbacks.
		ralinkClientWrap.setRalinkClientListener(netstreamAirBModeFuture);

		scanDeviceInstance = ScanDevice.getScanDeviceInstance(mActivity);
		scanDeviceInstance.setScanResult(new ScanDevice.ScanResult() {

			@Override
			public void onConnSuccess(String ssid) {
				ThreadManager.getThreadManagerInstance().threadManageExe(
						new Runnable() {

							@Override
							public void run() {
								GlobalUtils.debug(GlobalUtils.TAG,TAG + "--setScanResult onConnSuccess");
								// Runs on a ThreadManager thread; the mode reply comes back
								// through netstreamAirBModeFuture.
								ralinkClientWrap.getRalinkMode(mHandler);
							}
						});
			}

			@Override
			public void onConnFail(int errorCode) {
				GlobalUtils.debug(GlobalUtils.TAG, TAG
						+ "--setScanResult onConnFail");
				// Hides the searching progress opened by Next before showing the
				// connection-failure dialog.
				remind.sendHideProgressHintDialog(mHandler, 0);
				remind.sendShowHintDialog(501, "",
						mActivity
								.getString(R.string.tv_alert_ConnNetStreamAirFail),
						mActivity.getString(R.string.OK), "",
						defalutClickDialogButton, mHandler);
			}

		});
		super.initData();
	}

	View.OnClickListener mOnClickListener =new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.connect_to_network) {
				ActivityUtils.startWIFISettingsMboxActivity(mActivity, 501);
			} else if (id == R.id.next) {
				LogUtils.debug(TAG,
						TAG + "--onclick  next ");
				// The progress dialog stays up until a scan or mode callback hides it.
				remind.showProgressHintDialogOne(getContext(), mActivity.getString(R.string.Searching_Device),false);
				startScanDevice();
			} else if (id == R.id.manualReset) {
				replaceManualResetFrag();
			}
		}
	};

	NetstreamAirModeFuture netstreamAirBModeFuture = new NetstreamAirModeFuture() {

		// The mode assumed when no version string arrives; onGetVersionFinish overwrites it when
		// one does.
		String curModeString = "B";
		// Evaluated once, while the fragment instance is constructed, so routeSharePreference must
		// already be non-null then; the lookup in initData runs later and cannot change this
		// value.
		boolean wifiVersion = routeSharePreference.isWifiVersion();

		@Override
		public void onRouteConnectExec() {
			GlobalUtils.debug(GlobalUtils.TAG,TAG + "--onRouteConnectExec ");
			remind.sendHideProgressHintDialog(mHandler, 0);
			remind.sendShowHintDialog(501, "",
					mActivity.getString(R.string.tv_alert_ConnNetStreamAirFail),
					mActivity.getString(R.string.OK), "",
					defalutClickDialogButton, mHandler);
		}

		@Override
		public void onModeExec() {
			GlobalUtils.debug(GlobalUtils.TAG,TAG + "-onModeExec");
			remind.sendHideProgressHintDialog(mHandler, 0);
			RemindUtil.ClickDialogButton clickDialogButton = new RemindUtil.ClickDialogButton() {

				@Override
				public void clickOkButton(AlertDialog dialog) {
					// When routeStatus is 0, OK only logs, while No closes the whole activity; in
					// any other status both buttons just close the dialog.
					dialog.cancel();
					RemindUtil.isShowHintDialog = false;
					if (RalinkClientWrap.routeStatus == 0) {
						LogUtils
								.debug(LogUtils.TAG,
										TAG
												+ "--onModeExec routeStatus = 0");
					}
				}

				@Override
				public void clickNoButton(AlertDialog dialog) {
					RemindUtil.isShowHintDialog = false;
					dialog.cancel();
					if (RalinkClientWrap.routeStatus == 0) {
						mActivity.finish();
					}
				}
			};
			remind.sendShowHintDialog(
					-1,
					mActivity.getString(R.string.tv_changeModefail_hint),
					mActivity
							.getString(R.string.tv_alert_changeModeError_Manual_Change),
					mActivity.getString(R.string.ok), mActivity
							.getString(R.string.No), clickDialogButton,
					mHandler);
		}

		@Override
		public void onRebootFinish(boolean isSuccess) {
			GlobalUtils.debug(GlobalUtils.TAG, TAG
					+ "-onRebootFinish isSuccess=" + isSuccess);
			try {
				// Waits 10 seconds on the calling thread before hiding the progress; on failure
				// nothing else happens, and on success the device start-up screen opens with the
				// wifi A-mode type.
				Thread.sleep(1000 * 10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			remind.sendHideProgressHintDialog(mHandler, 0);
			if (isSuccess) {
				replaceNetStreamDeviceStartupFrag(
						NetStreamDeviceStartUpFragment.WIFIVerisonAModeWIFISettingUp_DeviceStartUpType, "");
			}
		}

		@Override
		public void onGetVersionFinish(String versionResult) {
			GlobalUtils.debug(GlobalUtils.TAG, TAG
					+ "-onGetVersionFinish getVersionResult=" + versionResult);
			remind.sendHideProgressHintDialog(mHandler, 0);
			if (versionResult != null) {
				// The mode is the fourth "_"-separated field, trimmed: for example, "x_y_z_ A"
				// gives "A". A string with fewer than four fields throws here.
				String[] info = versionResult.split("_");
				curModeString = info[3].trim();

				GlobalUtils
						.debug(GlobalUtils.TAG,
								"NetStreamDetechDeviceFragment--onGetVersionFinish curModeString="
										+ curModeString);

			}
			// B with wifi goes to wifi settings, B with LAN to the found-device screen, A with
			// wifi to the wifi quality screen, and A with LAN to start-use; any other mode value
			// leaves this screen in place.
			if (curModeString
					.equals("B")) {
				if(wifiVersion){
					replaceNetStreamWifiSettingFrag();
					GlobalUtils.debug(GlobalUtils.TAG,TAG + "--version= B mode wifi");
				}else{
					replaceNetStreamFoundDeviceFragment();
					GlobalUtils.debug(GlobalUtils.TAG,TAG + "--version= B mode Lan");
				}
			} else if(curModeString
					.equals("A")) {
				if(wifiVersion){
					GlobalUtils.debug(GlobalUtils.TAG,TAG + "--version= a mode wifi");
					replaceNetStreamAirWifiQualityFragment();
				}else{
					GlobalUtils.debug(GlobalUtils.TAG,TAG + "--version= a mode lan");
					replaceNetStreamStartUseFrag();
				}
			}
		}
	};
	/**
	 * Scan results arrive in the ScanResult callbacks set in initData, so initData must have run
	 * first.
	 */
	public void startScanDevice() {
		scanDeviceInstance.startScanDevice();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
}
