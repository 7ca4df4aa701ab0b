/*
 * Implements the manual-reset step. One button opens Wi-Fi settings, and the other shows a
 * searching dialog and scans for the device. On a successful scan, a ThreadManager worker asks the
 * device for its mode, and the mode listener parses the version reply and moves straight on by
 * mode and Wi-Fi-version flag, with no confirm button. The same listener waits ten seconds after a
 * reboot result and shows a dialog on a mode-change failure.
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
import com.evmero.util.ActivityUtils;
import com.evmero.util.GlobalUtils;
import com.evmero.util.RemindUtil;
import com.evmero.util.ThreadManager;
import com.evmero.utils.LogUtils;

public class NetstreamAirManualResetFragment extends NetSteamAirBaseFragment {
	public static final String TAG = "NetstreamAirManualResetFragment";

	/**
	 * Connect uses request code 501; next shows the searching dialog first, then scans.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.connect_to_network) {
				ActivityUtils.startWIFISettingsMboxActivity(mActivity, 501);
			} else if (id == R.id.next) {
				LogUtils.debug(TAG, "NetStreamBmodeWiFiSetupFragment--onclick  next ");
				remind.showProgressHintDialogOne(getContext(), mActivity.getString(R.string.Searching_Device), false);
				startScanDevice();
			}
		}
	};
	private Button mConnect;
	private Button mNext;
	private ScanDevice scanDeviceInstance;

	public NetstreamAirManualResetFragment() {
		super(R.layout.frat_netstream_manual_reset);
	}

	@Override
	public View initView() {
		View view = getView();

		FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false,
				getFragmentContainer().getString(R.string.manual_reset),
				4, null);
		return view;
	}

	@Override
	public void initData() {
		// The buttons are looked up here rather than in initView, so clicks only work once
		// initData has run.
		mConnect = (Button) findViewById(R.id.connect_to_network);
		mNext = (Button) findViewById(R.id.next);
		mConnect.setOnClickListener(mOnClickListener);
		mNext.setOnClickListener(mOnClickListener);
		ralinkClientWrap.setRalinkClientListener(netstreamAirBModeFuture);
		// 初始化扫描设备
		scanDeviceInstance = ScanDevice.getScanDeviceInstance(mActivity);
		// Unlike the failure path, the success path leaves the searching dialog up; it closes when
		// the mode reply or a route failure arrives.
		scanDeviceInstance.setScanResult(new ScanDevice.ScanResult() {

			@Override
			public void onConnSuccess(String ssid) {
				ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {

					@Override
					public void run() {
						GlobalUtils.debug(GlobalUtils.TAG,
								"NetStreamBmodeWiFiSetupFragment--setScanResult onConnSuccess");
						ralinkClientWrap.getRalinkMode(mHandler);
					}
				});
			}

			// 搜索设备失败
			@Override
			public void onConnFail(int error) {
				GlobalUtils.debug(GlobalUtils.TAG,
						"NetStreamBmodeWiFiSetupFragment--setScanResult onConnFail");
				remind.sendHideProgressHintDialog(mHandler, 0);
				remind.sendShowHintDialog(501, "",
						mActivity.getString(R.string.tv_alert_ConnNetStreamAirFail),
						mActivity.getString(R.string.OK), "", defalutClickDialogButton,
						mHandler);
			}
		});
		super.initData();
	}

	public void startScanDevice() {
		scanDeviceInstance.startScanDevice();
	}

	NetstreamAirModeFuture netstreamAirBModeFuture = new NetstreamAirModeFuture() {

		@Override
		public void onRouteConnectExec() {
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamBmodeWiFiSetupFragment--onRouteConnectExec ");
			remind.sendHideProgressHintDialog(mHandler, 0);
			remind.sendShowHintDialog(501, "",
					mActivity.getString(R.string.tv_alert_ConnNetStreamAirFail),
					mActivity.getString(R.string.OK), "", defalutClickDialogButton,
					mHandler);
		}

		// Starts as "B" and keeps its last value, so a null first reply still routes: with
		// wifiVersion true it leads to Wi-Fi setup.
		public String curModeString = "B";
		// Read once, when this listener is built along with the fragment; later changes to the
		// preference do not reach it.
		boolean wifiVersion = routeSharePreference.isWifiVersion();

		@Override
		public void onGetVersionFinish(String getVersionResult) {
			GlobalUtils.debug(GlobalUtils.TAG,
					"NetStreamBmodeWiFiSetupFragment-onGetVersionFinish getVersionResult="
							+ getVersionResult);
			remind.sendHideProgressHintDialog(mHandler, 0);
			if (getVersionResult != null) {
				// The fourth underscore-separated field, trimmed, becomes the mode: a reply of
				// "w_x_y_A " gives "A".
				String[] split = getVersionResult.split("_");
				curModeString = split[3].trim();
				GlobalUtils.debug(GlobalUtils.TAG,
						"NetStreamDetechDeviceFragment--onGetVersionFinish curModeString="
								+ curModeString);
			}

			// B with Wi-Fi goes to Wi-Fi setup and B without it to the found-device page; A with
			// Wi-Fi goes to Wi-Fi quality and A without it to start-use. Any other mode stays on
			// this page.
			if (curModeString.equals("B")) {
				if (wifiVersion) {
					replaceNetStreamWifiSettingFrag();
					GlobalUtils.debug(GlobalUtils.TAG, "NetStreamBmodeWiFiSetupFragment--version= B mode wifi");
				} else {
					replaceNetStreamFoundDeviceFragment();
					GlobalUtils.debug(GlobalUtils.TAG, "NetStreamBmodeWiFiSetupFragment--version= B mode Lan");
				}
			} else if (curModeString.equals("A")) {
				if (wifiVersion) {
					GlobalUtils.debug(GlobalUtils.TAG, "NetStreamBmodeWiFiSetupFragment--version= a mode wifi");
					replaceNetStreamAirWifiQualityFragment();
				} else {
					GlobalUtils.debug(GlobalUtils.TAG, "NetStreamBmodeWiFiSetupFragment--version= a mode lan");
					replaceNetStreamStartUseFrag();
				}
			}
		}

		@Override
		public void onRebootFinish(boolean isSuccess) {
			GlobalUtils.debug(GlobalUtils.TAG,
					"NetStreamBmodeWiFiSetupFragment-onRebootFinish isSuccess=" + isSuccess);
			/**
			 * 睡眠10s，确保设备已经重启
			 */
			try {
				// Ten seconds (10 * 1000 ms) pass on whichever thread delivers this callback
				// before the progress dialog closes.
				Thread.sleep(10 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			remind.sendHideProgressHintDialog(mHandler, 0);
			// Only a successful reboot moves on, to the startup page in its Wi-Fi-version A-mode
			// type; a failure just closes the progress dialog.
			if (isSuccess) {
				replaceNetStreamDeviceStartupFrag(
						NetStreamDeviceStartUpFragment.WIFIVerisonAModeWIFISettingUp_DeviceStartUpType, "");
			}
		}

		/**
		 * 获取和设置 AMOST模式用到的
		 */
		@Override
		public void onModeExec() {
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamBmodeWiFiSetupFragment-onModeExec");
			remind.sendHideProgressHintDialog(mHandler, 0);
			RemindUtil.ClickDialogButton clickDialogButton = new RemindUtil.ClickDialogButton() {

				@Override
				public void clickOkButton(AlertDialog alertDialog) {
					alertDialog.cancel();
					RemindUtil.isShowHintDialog = false;
				}

				@Override
				public void clickNoButton(AlertDialog alertDialog) {
					RemindUtil.isShowHintDialog = false;
					alertDialog.cancel();
					// "No" finishes the activity only when RalinkClientWrap.routeStatus is 0;
					// otherwise, as with OK, only the dialog closes.
					if (RalinkClientWrap.routeStatus == 0) {
						mActivity.finish();
					}
				}
			};
			remind.sendShowHintDialog(-1, mActivity.getString(R.string.tv_changeModefail_hint),
					mActivity.getString(R.string.tv_alert_changeModeError_Manual_Change),
					mActivity.getString(R.string.ok), mActivity.getString(R.string.No), clickDialogButton,
					mHandler);
		}
	};

}
