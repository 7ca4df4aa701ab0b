/*
 * Shows the name and signal quality of the wifi network the device is on, and lets the user move
 * on or reboot the device toward wifi setup. initData starts a worker thread that fetches and
 * parses one HTTP response and posts it to wifiQualityHandler. The worker then sleeps 10 seconds
 * and posts REQUSET, whose handling calls initData again, so each poll starts a fresh thread and
 * registers the listener again. The worker and the handler share the message field and the
 * wifiName and wifiquality fields. onPause interrupts only the thread started last.
 */
package com.evmero.netstreamair.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.route.future.NetstreamAirModeFuture;
import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.util.GlobalUtils;
import com.evmero.util.HttpUtil;
import com.evmero.util.RemindUtil;

import java.io.IOException;

public class NetStreamAirWifiQualityFragment extends NetSteamAirBaseFragment
		implements View.OnClickListener {
	private static final String TAG = "NetStreamAirWifiQuality";
	private ImageView wifiQualityimg;
	private TextView wifiNameHint;
	/**
	 * wifiName and wifiquality keep the last parsed values; a failed poll leaves them as they
	 * were.
	 */
	String wifiName = null;
	int wifiquality = 0;
	protected static final String HEADER = "http://";
	private static final String getwifiquality = "/getfile/quality";
	private Thread getWifiQualityInfoThread;
	/**
	 * Built once per instance from RouteSharedPrefrence.HOST as it stands when the fragment is
	 * constructed; a later change to HOST is not seen here.
	 */
	String qualityUrlString = HEADER + RouteSharedPrefrence.HOST + getwifiquality;
	private static final int SHOWINFO = 1;
	private static final int REQUSET =2;
	/**
	 * Written by the worker before each SHOWINFO, and read back from this field in the SHOWINFO
	 * handling.
	 */
	private Message message;

	public NetStreamAirWifiQualityFragment() {
		super(R.layout.at_netstream_wifiquality_frag);
	}

	@Override
	public View initView() {
		View view = getView();
		Button next = (Button) findViewById(R.id.wifiquality_next);
		Button wifiSetup = (Button) findViewById(R.id.wifiquality_wifisetup);
		wifiNameHint = (TextView) findViewById(R.id.wifiquality_name);
		wifiQualityimg = (ImageView) findViewById(R.id.img_wifi_quality);
		next.setOnClickListener(this);
		wifiSetup.setOnClickListener(this);
		FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false,getString(R.string.wifi_quality), 4,null);
		return view;
	}

	@Override
	public void initData() {
		// Registered again on every poll, since REQUSET handling reruns this method.
		ralinkClientWrap.setRalinkClientListener(myRalinkClientListener);
		// Polls the device for the connected wifi name and quality every 10 seconds
		getWifiQualityInfoThread = new Thread(new Runnable() {
			public void run() {
				String result;
				try {
					// The response must carry the network name on its first line and the quality
					// as an integer on its second; one that doesn't is asked again as a failed
					// request is.
					result = HttpUtil.httpGet(qualityUrlString, null);
					
					GlobalUtils.debug(GlobalUtils.TAG, TAG
							+ "--initData  result= " + result);
					// For example, "HomeNet\n35" gives name "HomeNet" and quality 35; any lines
					// after the second are ignored.
					String[] resultNameAndQuality = result.split("\n");
					if(resultNameAndQuality !=null){
						wifiName = resultNameAndQuality[0];
						wifiquality = Integer.parseInt(resultNameAndQuality[1]);
					}
					message = new Message();
					Bundle data = new Bundle();
					data.putString("name", wifiName);
					data.putInt("quality", wifiquality);
					message.setData(data);
					message.what = SHOWINFO;
					wifiQualityHandler.sendMessage(message);
					GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirWifiQualityFragment"
							+ "--initData result = " + result+",Name = " + resultNameAndQuality[0] +",Quality = " + resultNameAndQuality[1] );
					// If onPause interrupted the thread during the HTTP call, the flag is still
					// set and this sleep throws at once, so no further poll is scheduled.
					Thread.sleep(1000 * 10);
					wifiQualityHandler.sendEmptyMessage(REQUSET);
					GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirWifiQualityFragment"
							+ "--initData Once again");

				} catch (IOException | IndexOutOfBoundsException | NumberFormatException e) {
					GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirWifiQualityFragment"
							+ "--initData Exception = " + e.toString());
					e.printStackTrace();
					// A failed request is asked again after the same 10 seconds; an interrupt
					// during this sleep ends the cycle here too.
					try {
						Thread.sleep(1000 * 10);
						wifiQualityHandler.sendEmptyMessage(REQUSET);
					} catch (InterruptedException stop) {
					}
				} catch (InterruptedException e) {
					// An interrupt during the first sleep lands here and ends polling;
					// Thread.interrupted() clears the flag before the thread exits.
					e.printStackTrace();
					Thread.interrupted();
					GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirWifiQualityFragment"
							+ "--initData InterruptedException = "
							+ e.toString());
				}

			}

		});
		getWifiQualityInfoThread.start();
		// Runs after the worker starts, and again on every poll.
		super.initData();
	}
	@Override
	public void onPause() {
		super.onPause();
		// At most one worker is active, because each one sends REQUSET as its last step before
		// finishing, so interrupting the latest one stops the cycle.
		getWifiQualityInfoThread.interrupt();
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.wifiquality_next) {
			// Next goes straight to the start-use screen; the wifi-setup button asks for
			// confirmation before rebooting the device.
			replaceNetStreamStartUseFrag();
		} else if (id == R.id.wifiquality_wifisetup) {
			remind.sendShowHintDialog(-1, "", mActivity
					.getString(R.string.device_startup_hint),
					mActivity.getString(R.string.yes), mActivity
							.getString(R.string.No), myclickDialogButton,
					mHandler);
		}
	}

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * the fragment; REQUSET therefore reruns initData on that thread, not on the worker.
	 */
	Handler wifiQualityHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case SHOWINFO:
				Bundle b = message.getData();
				String name = b.getString("name");
				int quality = b.getInt("quality");
				GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirWifiQualityFragment" + "--Handler Name = "
						+ name + ",Quality = " + quality);
				wifiNameHint.setText(getString(R.string.current_connected_wifi) + "\n" + name);
				// Maps quality to five images in steps of 14: 1–14 gives wifiquality_1, 15–28
				// gives _2, 29–42 gives _3, 43–56 gives _4 and 57–70 gives _5. For example, 35
				// falls in 29–42 and shows wifiquality_3. Zero, negatives and values of 71 or more
				// leave the current image unchanged.
				if(quality > 0 && quality < 15){
					wifiQualityimg.setBackgroundResource(R.drawable.wifiquality_1);
				}else if(quality > 14 && quality < 29){
					wifiQualityimg.setBackgroundResource(R.drawable.wifiquality_2);
				}else if(quality > 28 && quality < 43){
					wifiQualityimg.setBackgroundResource(R.drawable.wifiquality_3);
				}else if(quality > 42 && quality < 57){
					wifiQualityimg.setBackgroundResource(R.drawable.wifiquality_4);
				}else if(quality > 56 && quality < 71){
					wifiQualityimg.setBackgroundResource(R.drawable.wifiquality_5);
				}
				break;
			case REQUSET:
				initData();
				break;
			default:
				break;
			}
		}
	};
	
	RemindUtil.ClickDialogButton myclickDialogButton = new RemindUtil.ClickDialogButton() {

		@Override
		public void clickOkButton(AlertDialog dialog) {
			// Clears RemindUtil's shared dialog flag and closes the dialog, then asks the device
			// to reboot; the outcome arrives in onRebootFinish below.
			RemindUtil.isShowHintDialog = false;
			dialog.cancel();
			ralinkClientWrap.routeReboot(mHandler);
		}

		@Override
		public void clickNoButton(AlertDialog dialog) {
			RemindUtil.isShowHintDialog = false;
			dialog.cancel();
		}
	};
	
	NetstreamAirModeFuture myRalinkClientListener = new NetstreamAirModeFuture() {

		@Override
		public void onRouteConnectExec() {

		}

		@Override
		public void onModeExec() {

		}

		@Override
		public void onRebootFinish(boolean isSuccess) {
			try {
				// Waits 10 seconds on the calling thread before acting on the result; the dialog
				// is dismissed either way, and only a successful reboot moves on to the B-mode
				// wifi setup screen.
				Thread.sleep(1000 * 10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (isSuccess) {
				remind.dismissDialog();
				replaceNetStreamBmodeWifiSetup();
			} else {
				remind.dismissDialog();
			}
			super.onRebootFinish(isSuccess);
		}

		@Override
		public void onGetVersionFinish(String versionResult) {

		}

	};
	

}
