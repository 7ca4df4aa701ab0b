/*
 * Runs a device-search screen: a fragment in a container shows a donut progress bar that a
 * background thread advances in random steps while a ScanDevice search runs. The scan callbacks
 * and the router callbacks in netstreamAirModeFuture either move to a follow-up fragment or show a
 * not-found state with Wi-Fi and LAN setup buttons. The volatile flags isScanPause and
 * isScanFinish are shared by the lifecycle methods, the callbacks and the progress thread, and
 * they decide when the thread loops, pauses or stops. View changes arrive as messages to
 * NetStreamDetechDeviceActivityHandler.
 */
package com.evmero.netstreamair.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.FragContainer;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.nettv.route.RalinkClientWrap;
import com.evmero.nettv.route.searchdevice.ScanDevice;
import com.evmero.route.future.NetstreamAirModeFuture;
import com.evmero.util.GlobalUtils;
import com.evmero.util.RemindUtil;
import com.evmero.util.ThreadManager;
import com.evmero.util.ViewUtil;
import com.evmero.utils.LogUtils;
import com.evmero.view.DonutProgress;

public class NetStreamDetechDeviceActivity extends FragContainer {

	public NetStreamDetechDeviceActivity() {
		// Gives FragContainer the container layout, the id of the view that hosts the fragment,
		// and the fragment class to show there.
		super(R.layout.at_netstreamair_frag_container, R.id.fragment, Fragment.class);

	}

	public static class Fragment extends NetSteamAirBaseFragment {
		DonutProgress donut_progress;
		private TextView hint;
		private Button bt_wifi;
		private Button bt_lan;
		private ScanDevice scanDeviceInstance;
		/**
		 * Message code for the not-found state, posted by connFail and by the mode-error dialog.
		 */
		public final int SEARCH_FINISHED = 5;

		
		public Fragment() {
			super(R.layout.at_netstream_detechdevice_frag_flat);
		}

		/**
		 * 未找到设备时的处理，以及进度条的更新
		 */
		Handler NetStreamDetechDeviceActivityHandler=new Handler(){
			@SuppressLint("ResourceAsColor")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				
					// Dismisses any open reminder dialog and sets progress to -1 with the
					// not-found text. It also reveals the hint and both setup buttons, which give
					// the user the only way forward from this state.
					case SEARCH_FINISHED:
						if (remind != null) {
							remind.dismissDialog();
						}
						
						donut_progress.setProgress(-1);
						donut_progress.setInnerBottomText(getString(R.string.Device_not_found));
						hint.setVisibility(View.VISIBLE);
						bt_lan.setVisibility(View.VISIBLE);
						bt_wifi.setVisibility(View.VISIBLE);
						
						LogUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceActivity---handle  device not find");
						break;
					// Message 1000 carries a progress value in its data bundle under
					// msgProgressKey, and that value is applied to the donut as given.
					case 1000:
						mHandler.removeMessages(1000);
						int progressValue=msg.getData().getInt("msgProgressKey");
						donut_progress.setProgress(progressValue);
						break;
					default:
						break;
				}
				
			}
			
		};
		@Override
		public View initView() {
			View view = getView();
			donut_progress = (DonutProgress) findViewById(R.id.donut_progress);
			hint = (TextView) findViewById(R.id.use_hint);
			bt_wifi = (Button) findViewById(R.id.bt_wifi);
			bt_lan = (Button) findViewById(R.id.bt_lan);
			bt_wifi.setOnClickListener(onClickListener);
			bt_lan.setOnClickListener(onClickListener);
			// On every pre-draw the measured size of the root view is handed to the donut so it
			// can size itself. Returning true lets the frame draw.
			ViewUtil.getViewWidth_Height(view, new  ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					int height=view.getMeasuredHeight();
					int width=view.getMeasuredWidth();
					donut_progress.setWidth_heightHint(width, height);
					return true;
						}
					});
			
			FlatUiUtils.updateEvmeroFlatUiActionBar(Fragment.this, true, false, getFragmentContainer().getString(R.string.netstream_air_wifi_setup), 4, null);
			return view;
		}
		/**
		 * 设置页面的切换，Wifi设置还是网线设置
		 */
		View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each button opens the setup fragment for its connection type; the buttons become
				// visible only in the not-found state.
				switch (v.getId()) {
				case R.id.bt_wifi:
					replaceNetStreamBmodeWifiSetup();
					break;
				case R.id.bt_lan:
					replaceNetStreamBmodeEthSetup();
					break;
				}
				
				GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDeviceStartUpFragment--onResume isScanPause="+isScanPause);
			}
		};
		/**
		 * 初始化数据，设置扫描的结果监听。
		 */
		@Override
		public void initData() {
			super.initData();
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceActivity--initData");
			// The static routeStatus is reset to -1 because the mode-error dialog below acts only
			// when it equals 0, so a 0 left in this field cannot trigger those branches.
			RalinkClientWrap.routeStatus=-1;
			ralinkClientWrap.setRalinkClientListener(netstreamAirModeFuture);
			scanDeviceInstance = ScanDevice.getScanDeviceInstance(mActivity);
			scanDeviceInstance.setScanResult(new ScanDevice.ScanResult() {
				@Override
				public void onConnSuccess(String routeSSSID) {
					// Runs on a ThreadManager thread: it first drives progress to 100 and marks
					// the scan finished, then asks ralinkClientWrap for the router mode with
					// mHandler.
					ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
						@Override
						public void run() {
							GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceActivity--setScanResult onConnSuccess");
							scanDeviceResult();
							ralinkClientWrap.getRalinkMode(mHandler);
						}
					});
				}
				
				@Override
				public void onConnFail(int errorCode) {
					GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceActivity--setScanResult onConnFail");
					// A failed connection ends in the same not-found state as an unreachable
					// router.
					connFail();
				}
			});
		}

		@Override
		public void onStart() {
			super.onStart();
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceActivity--onStart ");
		}

		@Override
		public void onResume() {
			super.onResume();
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceActivity--onResume isScanPause="+isScanPause);
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceActivity--onResume isShowHintDialog="+RemindUtil.isShowHintDialog+",isScanFinish= "+isScanFinish);
			// A new scan starts only when no hint dialog is open and the previous scan has
			// finished. Otherwise resuming clears the pause flag and starts again the search that
			// onPause stopped.
			if (!RemindUtil.isShowHintDialog && isScanFinish) {
				isScanPause = false;
				startScanDeviceFromHead();
			} else if (isScanPause) {
				isScanPause = false;
				if (!isScanFinish) {
					startScanDevice();
				}
			}
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDeviceStartUpFragment--onResume isScanPause="+isScanPause);
		}

		@Override
		public void onPause() {
			super.onPause();
			// Setting the pause flag makes the progress thread leave its inner loop. The outer
			// loop keeps spinning until onResume clears the flag or the scan finishes.
			isScanPause = true;
			if (scanDeviceInstance != null) {
				scanDeviceInstance.stopServerScan();
			}
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceActivity--onPause isScanPause="+isScanPause);
		}
		/**
		 * 运行模式的切换的监听，是B模式还是A模式。
		 */
		public String curModeString = "B";
		
		NetstreamAirModeFuture netstreamAirModeFuture = new NetstreamAirModeFuture() {
			
			@Override
			public void onRouteConnectExec() {
				GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--onRouteConnectExec ");
				// A router connection error is handled as "device not found".
				connFail();
			}

			@Override
			public void onGetVersionFinish(String getVersionResult) {
				GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceActivity-onGetVersionFinish getVersionResult=" + getVersionResult);
				// The version string is split on underscores and its fourth field is taken as the
				// mode, e.g. "x_y_z_B" gives "B". A null result keeps the previous value, which
				// defaults to "B".
				remind.sendHideProgressHintDialog(mHandler, 0);
				if (getVersionResult != null) {
					String[] versionStrings = getVersionResult.split("_");
					curModeString = versionStrings[3].trim();
					GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceActivity--onGetVersionFinish curModeString=" + curModeString);

				}
				// Mode B opens the found-device screen. Any other mode opens the Wi-Fi quality
				// screen for a Wi-Fi build and the start-use screen for an Ethernet build.
				if (curModeString.equals("B")) {
					replaceNetStreamFoundDeviceFragment();
				} else {
					if (routeSharePreference.isWifiVersion()) {
						replaceNetStreamAirWifiQualityFragment();
						GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceActivity--onGetVersionFinish wifiVersion= " + "A模式下Wifi版本" );
					} else {
						GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceActivity--onGetVersionFinish wifiVersion= " + "A模式下以太网版本" );
						replaceNetStreamStartUseFrag();
					}
					
				}
			}
			@Override
			public void onRebootFinish(boolean isSuccess) {
				GlobalUtils.debug(GlobalUtils.TAG, "NetStreamFoundDeviceFragment-onRebootFinish isSuccess=" + isSuccess);
				try {
					// Blocks the calling thread for ten seconds before the progress dialog is
					// hidden.
					Thread.sleep(1000 * 10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} 
				remind.sendHideProgressHintDialog(mHandler, 0);
				// Only a successful reboot moves to the device start-up screen in its Wi-Fi A-mode
				// set-up type; on failure the screen stays as it is.
				if (isSuccess) {
					replaceNetStreamDeviceStartupFrag(NetStreamDeviceStartUpFragment.WIFIVerisonAModeWIFISettingUp_DeviceStartUpType, "");
				}
			}

			@Override
			public void onModeExec() {
				GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceActivity-onModeExec");
				remind.sendHideProgressHintDialog(mHandler, 0);
				RemindUtil.ClickDialogButton coverListener = new RemindUtil.ClickDialogButton() {

					@Override
					public void clickOkButton(AlertDialog dialog) {
						dialog.cancel();
						RemindUtil.isShowHintDialog = false;
						// When routeStatus is 0, OK shows the not-found state, while No (below)
						// closes the activity.
						if (RalinkClientWrap.routeStatus == 0) {
							NetStreamDetechDeviceActivityHandler.sendEmptyMessage(SEARCH_FINISHED);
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
				remind.sendShowHintDialog(-1, mActivity.getString(R.string.tv_changeModefail_hint), mActivity.getString(R.string.tv_alert_changeModeError_Manual_Change),
						mActivity.getString(R.string.ok), mActivity.getString(R.string.No), coverListener, mHandler);
			}
			
		};
		/**
		 * 当Wifi版为A模式时，提示是否需要设置Wifi。
		 */
		public void aModeHintWIFISettingDialog(){
			// Chains two dialogs. The first asks whether to set up Wi-Fi; a yes opens the second,
			// where yes reboots the router. A no in either dialog opens the start-use screen.
			// Every button clears isShowHintDialog so that onResume may start a new scan.
			RemindUtil.ClickDialogButton coverListener=new RemindUtil.ClickDialogButton() {
				
				@Override
				public void clickOkButton(AlertDialog dialog) {
					dialog.cancel();
					RemindUtil.isShowHintDialog=false;
	
					RemindUtil.ClickDialogButton coverListener=new RemindUtil.ClickDialogButton() {
						
						@Override
						public void clickOkButton(AlertDialog dialog) {
							RemindUtil.isShowHintDialog=false;
							dialog.cancel();
							ralinkClientWrap.routeReboot(mHandler);
						}
						
						@Override
						public void clickNoButton(AlertDialog dialog) {
							RemindUtil.isShowHintDialog=false;
							dialog.cancel();
							replaceNetStreamStartUseFrag();
						}
					};
					remind.sendShowHintDialog(-1, "", mActivity.getString(R.string.device_startup_hint), mActivity.getString(R.string.yes), mActivity.getString(R.string.No), coverListener, mHandler);
				}

				
				@Override
				public void clickNoButton(AlertDialog dialog) {
					RemindUtil.isShowHintDialog=false;
					dialog.cancel();
					replaceNetStreamStartUseFrag();
				}
			};
			remind.sendShowHintDialog(-1, "", mActivity.getString(R.string.is_wifi_setting), mActivity.getString(R.string.yes), mActivity.getString(R.string.No), coverListener, mHandler);
		}
		/**
		 * 几种失败状态下的处理方式。
		 */
		public void connFail()
		{
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceActivity--connFail");
			// The order matters: scanDeviceResult sets isScanFinish, which ends the progress
			// thread's loops. The message that follows then replaces the 100 with the not-found
			// state.
			scanDeviceResult();
			NetStreamDetechDeviceActivityHandler.sendEmptyMessage(SEARCH_FINISHED);

		}
		
		/**
		 * donutProgress相关
		 */
		public int progressValue=0;
		
		/**
		 * Starts the simulated progress from 0 and then the real scan.
		 */
		public void startScanDeviceFromHead() {
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceActivity--startScanDevice");
			startSimulateProgressBarThread();
			startScanDevice();
		}
		
		/**
		 * Volatile because these flags are written on the main thread and on callback threads but
		 * read by the progress thread.
		 */
		volatile boolean isScanPause = false;
		volatile boolean isScanFinish = true;
		
		public void startScanDevice() {
			scanDeviceInstance.startScanDevice();
		}

		/**
		 * 把donutProgress置为100，并结束扫描
		 */
		private void scanDeviceResult()
		{
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceActivity--stopScanDevice");
			// Shows 100 and sets isScanFinish, which stops the progress thread and lets the next
			// onResume start a full rescan.
			progressValue = 100;
			sendDonutProgress(progressValue, NetStreamDetechDeviceActivityHandler);
			isScanFinish = true;
		}

		@Override
		public void onActivityResult() {
			super.onActivityResult();
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceActivity--onActivityResult");
			Globals.getCurrentDevice();
			// Restarts only the scan; the progress thread is not restarted here.
			startScanDevice();
		}
		
		/**
		 * Simulated progress stops at 90, so 100 appears only through scanDeviceResult.
		 */
		int noConnMaxProgressCount=90;
		/**
		 * Five seconds in milliseconds, the basis of the random sleep between progress steps.
		 */
		public int evaluteTime=1000*5;
		Thread simulateProgressBarThread;
		
		public void startSimulateProgressBarThread() {
			// Both flags are set before the thread starts, so its loops run from the first check,
			// and the progress starts again from 0.
			progressValue = 0;
			isScanPause = false;
			isScanFinish = false;
			
			simulateProgressBarThread = new Thread(new Runnable() {
				
				public void run() {
					GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceActivity-evaluteTime="+evaluteTime);
					GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceActivity-isScanPause2="+isScanPause);
					// While paused, the inner loop is skipped and this loop spins until the pause
					// is lifted or the scan is marked finished.
					while (!isScanFinish) {
						while (!isScanPause && !isScanFinish) {
							if (progressValue < noConnMaxProgressCount) {
								// Math.random()*20+1 lies in [1, 21), so each step adds 1 to 20
								// after truncation. For example, 85 plus 12.4 gives 97, which is
								// capped to 90.
								progressValue=(int) (progressValue+Math.random()*20+1);
								if (progressValue > noConnMaxProgressCount) {
									progressValue=noConnMaxProgressCount;
								}
								sendDonutProgress(progressValue, NetStreamDetechDeviceActivityHandler);
								
								try {
									// (5000/5)*2 = 2000, so each pause lasts from 0 to 1999 ms.
									long sleepTime = (long)Math.floor(((evaluteTime / 5) * 2)*Math.random());
									GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceActivity-sleepTime="+sleepTime+"isScanPause="+isScanPause);
									Thread.sleep(sleepTime);
								} catch (InterruptedException e) {
									GlobalUtils.LogExec(GlobalUtils.TAG, "NetStreamDetechDeviceActivity--startSimulateConnProgressBarThread", e);
									// Clears the interrupt status so an interrupt only cuts one
									// sleep short and the loop goes on.
									Thread.interrupted();
								}
							}else{
								// Reaching the cap marks the scan finished, which ends both loops.
								// Even if the real scan is still running, onResume then treats it
								// as finished and starts over.
								isScanFinish = true;
							}
						}
					}
				}
			});
			simulateProgressBarThread.start();
		}

	}

}
