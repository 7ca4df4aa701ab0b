/*
 * Lets the user continue after putting the device into setup mode by hand. Tapping next scans for
 * and connects to the device, then asks for its mode on a ThreadManager worker. The mode listener
 * reads the fourth field of the reply and opens the start-update page only for "B"; for any other
 * mode it shows a toast.
 */
package com.evmero.netstreamair.fragment;

import android.view.View;
import android.widget.Button;

import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.nettv.route.RalinkClientWrap;
import com.evmero.nettv.route.searchdevice.ScanDevice;
import com.evmero.route.future.NetstreamAirModeFuture;
import com.evmero.util.GlobalUtils;
import com.evmero.util.ThreadManager;

public class NetstreamManualSwitchBmodeFragment extends NetSteamAirBaseFragment {
	private Button mNext;

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.next:
				// The shared status is cleared and the mode listener installed before the scan
				// starts, so the reply to getRalinkMode reaches netstreamAirModeFuture.
				RalinkClientWrap.routeStatus = -1;
				ralinkClientWrap.setRalinkClientListener(netstreamAirModeFuture);
				// The callback is registered on the shared ScanDevice instance before the scan
				// starts; a failed connection is only logged and leaves the page unchanged.
				ScanDevice.getScanDeviceInstance(mActivity).setScanResult(
						new ScanDevice.ScanResult() {
							@Override
							public void onConnSuccess(String ssid) {
								ThreadManager.getThreadManagerInstance()
										.threadManageExe(new Runnable() {
											@Override
											public void run() {
												GlobalUtils
														.debug(GlobalUtils.TAG,
																"NetstreamManualSwitchBmodeFragment--setScanResult onConnSuccess");
												ralinkClientWrap
														.getRalinkMode(mHandler);
											}
										});
							}

							@Override
							public void onConnFail(int stateCode) {
								GlobalUtils
										.debug(GlobalUtils.TAG,
												"NetstreamManualSwitchBmodeFragment--setScanResult onConnFail");
							}
						});
				ScanDevice.getScanDeviceInstance(mActivity).startScanDevice();
				break;
			}
		}
	};

	/**
	 * Defaults to "B", so a null version string still leads to the start-update page; otherwise it
	 * keeps the value from the latest reply.
	 */
	public String curModeString = "B";

	public NetstreamManualSwitchBmodeFragment() {
		super(R.layout.at_netstram_switch_b_mode_frag);
	}

	@Override
	public View initView() {
		View view = getView();
		mNext = (Button) findViewById(R.id.next);
		mNext.setOnClickListener(onClickListener);
		FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false,
				getFragmentContainer().getString(R.string.manual_reset),
				4, null);
		return view;
	}

	@Override
	public void initData() {
		super.initData();
	}

	NetstreamAirModeFuture netstreamAirModeFuture = new NetstreamAirModeFuture() {

		@Override
		public void onRouteConnectExec() {
			// Both of these callbacks only close the open dialog; neither one starts a retry.
			if (null != remind)
				remind.dismissDialog();
			GlobalUtils.debug(GlobalUtils.TAG,
					"BaseFragment--onRouteConnectExec ");
		}

		@Override
		public void onModeExec() {
			if (null != remind)
				remind.dismissDialog();
		}

		@Override
		public void onGetVersionFinish(String getVersionResult) {
			GlobalUtils
					.debug(GlobalUtils.TAG,
							"NetstreamManualSwitchBmodeFragment-onGetVersionFinish getVersionResult="
									+ getVersionResult);
			remind.sendHideProgressHintDialog(mHandler, 0);

			if (getVersionResult != null) {
				String[] split = getVersionResult.split("_");

				// Example: "X_100_5_A" sets curModeString to "A", which leads to the toast; a
				// reply with fewer than four fields throws here.
				curModeString = split[3].trim();
				GlobalUtils
						.debug(GlobalUtils.TAG,
								"NetstreamManualSwitchBmodeFragment--onGetVersionFinish curModeString="
										+ curModeString);

			}
			if (curModeString.equals("B"))
				replaceNetstreamStartUpdate();
			else {
				remind.sendToastMsg(
						"The current device is not in Setup Mode", mHandler);
			}

		}
	};

}
