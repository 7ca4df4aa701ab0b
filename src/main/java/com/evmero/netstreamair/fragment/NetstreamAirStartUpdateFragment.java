/*
 * Runs the firmware upload step after the update package has been downloaded. The page shows a
 * full progress ring, asks the device for its info and then its version string, and compares that
 * string with the zip name found under "Netstream Air" on external storage. The RalinkClientWrap
 * listener drives the chain: initData requests device info, onGetDeviceInfoFinish requests the
 * version, and onGetVersionFinish runs the comparison and the HTTP uploads on a ThreadManager
 * worker. Worker results reach the views only as UPDATEING, UPDATE_SUCCEED or UPDATE_FAIL messages
 * to updateHandler. Only a device reporting mode "B" is upgraded; any other mode fails at once.
 */
package com.evmero.netstreamair.fragment;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.SettingsActivity;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.nettv.route.RalinkClientWrap;
import com.evmero.route.future.NetStreamAirUpgreadFuture;
import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.util.FileUtil;
import com.evmero.util.GlobalUtils;
import com.evmero.util.HttpUtil;
import com.evmero.util.RemindUtil;
import com.evmero.util.ThreadManager;
import com.evmero.util.ViewUtil;
import com.evmero.view.DonutProgress;

import java.io.File;

public class NetstreamAirStartUpdateFragment extends NetSteamAirBaseFragment {
	/**
	 * These three codes are the what values posted to updateHandler; 0 and 1 are final outcomes,
	 * while UPDATEING only opens the progress dialog.
	 */
	public static final int UPDATEING = 1000;
	public static final int UPDATE_FAIL = 1;
	public static final int UPDATE_SUCCEED = 0;
	public static final String FILEURL = Config.getUpdateServerUrl() + "/thc/autoupdate.php";
	/**
	 * Root download folder; it is deleted as a whole after a successful firmware upload, so a
	 * later check finds no package there.
	 */
	public File file;
	private DonutProgress donut;
	private String downLoadURL;
	private String savePath;
	/**
	 * Both paths are appended to HEADER + RouteSharedPrefrence.HOST; the rootfs path receives the
	 * tgz file and the other path receives the firmware file.
	 */
	public static final String upgradeFirmwaretwo = "/rootfsupgrade";
	public static final String upgradeFirmware = "/fwupload";
	private String prefix;
	private String demoPath;
	private Button finish;
	protected static final String HEADER = "http://";
	boolean wifiVersion;

	/**
	 * Created with no Looper, so it handles messages on the thread that built the fragment; the
	 * worker thread only posts codes here and never touches the views itself.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// the upload goes on after the page is left; a page left has nothing to show it on
			if (!isAdded())
				return;
			switch (msg.what) {
			case UPDATE_SUCCEED:
				// Both outcomes close the dialog opened by UPDATEING; success only reveals the
				// finish button, while failure turns the text and both ring strokes red.
				remind.dismissDialog();
				donut.setInnerBottomText(getString(R.string.update_successfully));
				finish.setVisibility(View.VISIBLE);
				GlobalUtils.debug(GlobalUtils.TAG,
						"NetstreamAirStartUpdateFragment---handleMessage 升级成功");
				break;
			case UPDATE_FAIL:
				remind.dismissDialog();
				donut.setInnerBottomText(getString(R.string.update_failed));
				donut.setInnerBottomTextColor(Color.RED);
				donut.setTextColor(Color.RED);
				donut.setFinishedStrokeColor(Color.RED);
				donut.setUnfinishedStrokeColor(Color.RED);
				GlobalUtils.debug(GlobalUtils.TAG,
						"NetstreamAirStartUpdateFragment---onGetVersionFinish 升级失败");
				break;
			case UPDATEING:
				remind.showProgressHintDialogOne(getContext(),
						getString(R.string.In_the_upgrade), false);
				break;
			default:
				break;
			}
		}
	};

	public NetstreamAirStartUpdateFragment() {
		super(R.layout.at_netstream_startupdate_frag);
	}

	@Override
	public View initView() {
		View view = getView();
		FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false,
				getFragmentContainer().getString(R.string.firmware_update),
				4, null);
		file = new File(Environment.getExternalStorageDirectory()
				+ "/Netstream Air/");
		wifiVersion = routeSharePreference.isWifiVersion();
		// Only the first entry of the shared update list is used; when the list is null, savePath,
		// prefix and demoPath stay null.
		if (NetStreamAirUpdateActivity.UpdateBean != null) {
			downLoadURL = NetStreamAirUpdateActivity.UpdateBean.get(0)
					.getDownLoadPath();
			GlobalUtils
					.debug(GlobalUtils.TAG,
							"NetstreamAirStartUpdateFragment---initView downLoadURL ="
									+ this.downLoadURL);

			// Example: a URL ending in "/pkg.zip" gives savePath "/pkg.zip" with its leading
			// slash, so demoPath becomes external storage + "/Netstream Air/pkg.zip" + prefix +
			// "/"; a URL with no slash makes substring throw here.
			savePath = this.downLoadURL.substring(this.downLoadURL
					.lastIndexOf("/"));
			prefix = FileUtil.getFileNameNoEx(savePath);
			demoPath = Environment.getExternalStorageDirectory()
					+ "/Netstream Air" + savePath + prefix + "/";
		}

		GlobalUtils.debug(GlobalUtils.TAG,
				"NetstreamAirStartUpdateFragment---initView savePath ="
						+ savePath + ",prefix =" + prefix + ",DemoPath ="
						+ demoPath);

		donut = (DonutProgress) this.findViewById(R.id.update_donut_progress);
		// The ring starts at 100 of 100 because the download step is already done; this page only
		// changes the text and colours to show the upload result.
		donut.setInnerBottomText(getString(R.string.download_succeed));
		donut.setMax(100);
		donut.setProgress(100);
		finish = (Button) this.findViewById(R.id.update_bt_next);
		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same target as the OK button of the latest-version dialog.
				ActivityUtils.startEvmeroFragment(getFragmentContainer(),
						SettingsActivity.class, null,
						0, 2);
			}
		});
		// Each pre-draw pass hands the page's measured size to the ring; returning true lets
		// drawing go on.
		ViewUtil.getViewWidth_Height(view, new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				int measuredHeight = view.getMeasuredHeight();
				int measuredWidth = view.getMeasuredWidth();
				donut.setWidth_heightHint(measuredWidth, measuredHeight);
				return true;
			}
		});
		GlobalUtils.debug(GlobalUtils.TAG,
				"NetstreamAirStartUpdateFragment---initView---");
		return view;
	}

	@Override
	public void initData() {
		mActivity.setCurFrag(this);
		super.initData();
		
		// routeStatus is static and shared by every RalinkClientWrap user, so it is cleared before
		// this page installs its listener and asks for device info; onActivityResult then acts
		// only on a status set after this point.
		RalinkClientWrap.routeStatus = -1;
		ralinkClientWrap.setRalinkClientListener(myRalinkClientListener);
		ralinkClientWrap.getDeviceInfo(mHandler);
	}

	@Override
	public void onActivityResult() {
		super.onActivityResult();
		// Status 13 restarts from the device info request and status 0 skips straight to the
		// version request; any other value does nothing.
		if (RalinkClientWrap.routeStatus == 13) {
			ralinkClientWrap.getDeviceInfo(mHandler);
		} else if (RalinkClientWrap.routeStatus == 0) 
			ralinkClientWrap.getRalinkVersion(mHandler);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses any progress or hint dialog that would otherwise stay on screen after the page
		// is gone.
		if (null != remind)
			remind.dismissDialog();
	}

	/**
	 * Callbacks for the requests made by initData and onActivityResult. The parsed version fields
	 * live on this object, so a null version string reuses the values from an earlier call; if
	 * there was no earlier call, mode is null and the upgrade fails.
	 */
	NetStreamAirUpgreadFuture myRalinkClientListener = new NetStreamAirUpgreadFuture() {
		private String mode;
		private long time;
		private String deviceStyle;
		private int version;

		@Override
		public void onAuthFail() {
			remind.sendHideProgressHintDialog(mHandler, 0);
			GlobalUtils.debug(GlobalUtils.TAG,
					"NetstreamAirStartUpdateFragment--onAuthFail");
		}

		@Override
		public void onRouteConnectExec() {
			GlobalUtils.debug(GlobalUtils.TAG,
					"NetstreamAirStartUpdateFragment--onRouteConnectExec ");
			remind.sendHideProgressHintDialog(mHandler, 0);
			// A connection failure ends the chain here: the progress dialog is hidden and only an
			// OK hint is offered, with no retry started from this callback.
			remind.sendShowHintDialog(
					501,
					"",
					mActivity
							.getString(R.string.tv_alert_ConnNetStreamAirFail),
					mActivity.getString(R.string.OK), "",
					defalutClickDialogButton, mHandler);
		}

		@Override
		public void onGetVersionFinish(String getVersionResult) {
			// The progress dialog is requested before parsing, so it stays up across the whole
			// upload until a final code closes it.
			updateHandler.sendEmptyMessage(UPDATEING);
			if (getVersionResult != null) {
				GlobalUtils
						.debug(GlobalUtils.TAG,
								"NetstreamAirStartUpdateFragment--onGetVersionFinish getVersionResult");
				// version string: deviceStyle_time_version_mode
				String[] split = getVersionResult.split("_");
				// Example: "X_100_5_B " gives deviceStyle "X", time 100, version 5 and mode "B";
				// fewer than four fields, or a non-numeric time or version, throws here, outside
				// the worker's try block.
				version = Integer.parseInt(split[2]);
				time = Long.parseLong(split[1]);
				mode = split[3].trim();
				deviceStyle = split[0];
				GlobalUtils.debug(GlobalUtils.TAG,
						"NetstreamAirStartUpdateFragment--onGetVersionFinish version="
								+ version + ",time =" + time + ",mode = " + mode
								+ ",deviceStyle =" + deviceStyle);
			}

			// "B".equals keeps a null mode on the failure branch instead of throwing.
			if ("B".equals(mode)) {
				ThreadManager.getThreadManagerInstance().threadManageExe(
						new Runnable() {
							@Override
							public void run() {
								try {
									File files = new File(
											Environment
													.getExternalStorageDirectory()
													+ "/Netstream Air");
									// Any exception on this worker, such as a null result here or
									// a badly formed file name, is caught below and reported as
									// UPDATE_FAIL.
									String fileResule = FileUtil
											.getDirectory(files);
									if (fileResule.indexOf(".zip") != -1) {
										String fileName = FileUtil
												.getFileNameNoEx(fileResule);
										GlobalUtils
												.debug(GlobalUtils.TAG,
														"NetstreamAirStartUpdateFragment---onGetVersionFinish fileResule = "
																+ fileResule
																+ ",fileName"
																+ fileName);
										// The local file name uses the same field order as the
										// device string; its mode field is not read.
										String[] localSplit = fileName.split("_");
										int localVersion = Integer
												.parseInt(localSplit[2]);
										long localTime = Long
												.parseLong(localSplit[1]);
										String localDeviceStyle = localSplit[0];
										GlobalUtils
												.debug(GlobalUtils.TAG,
														"NetstreamAirStartUpdateFragment---onGetVersionFinish localSplit = "
																+ localSplit.length
																+ ",localVersion = "
																+ localVersion
																+ ", localTime = "
																+ localTime
																+ ",localDeviceStyle ="
																+ localDeviceStyle);
										// A package for another device style is never uploaded.
										if (localDeviceStyle.equals(deviceStyle)) {
											// The package counts as not newer only when neither
											// its time nor its version is above the device's.
											// Example: the device has time 100 and version 5; a
											// package with time 100 and version 5 shows the
											// latest-version dialog, while time 100 with version
											// 6, or time 101 with version 5, goes on to upload.
											if (localTime <= time
													&& localVersion <= version) {
												remind.sendShowHintDialog(
														501,
														"",
														getString(R.string.latest_version),
														mActivity
																.getString(R.string.yes),
														"",
														latestVersionClickDialogButton,
														mHandler);

											} else {
												// upgrade
												GlobalUtils
														.debug(GlobalUtils.TAG,
																"NetstreamAirStartUpdateFragment---onGetVersionFinish wifiVersion开始升级");
												String tgzfile = FileUtil
														.getTgzFile(demoPath);
												String updateFile = FileUtil
														.getUpdateFile(demoPath);
												GlobalUtils.debug(
														GlobalUtils.TAG,
														"NetstreamAirStartUpdateFragment---onGetVersionFinish tgzfile="
																+ tgzfile
																+ ",updateFile ="
																+ updateFile);
												// With a tgz file present, the rootfs goes first and
												// the firmware file is sent only if that reply
												// contains "OK". Without a tgz file, only the
												// firmware file is sent; with neither file, the
												// upgrade fails.
												if (tgzfile != null) {
													GlobalUtils
															.debug(GlobalUtils.TAG,
																	"NetstreamAirStartUpdateFragment---onGetVersionFinish wifiVersion双路开始升级");
													String rootfsAnswer = HttpUtil
															.sendNetFileToServier(
																	HEADER
																			+ RouteSharedPrefrence.HOST
																			+ upgradeFirmwaretwo,
																	tgzfile,
																	null, null);

													// Any reply containing "OK" anywhere counts as
													// accepted; a null reply throws and is caught as a
													// failure.
													if (rootfsAnswer
															.indexOf("OK") != -1) {
														String firmwareAnswer = HttpUtil
																.sendNetFileToServier(
																		HEADER
																				+ RouteSharedPrefrence.HOST
																				+ upgradeFirmware,
																		updateFile,
																		null,
																		null);
														if (firmwareAnswer
																.indexOf("OK") != -1) {

															// The downloaded files are deleted only after the
															// firmware upload is accepted, so a failed upload
															// leaves them in place for another try.
															FileUtil.deleteFile(file);
															updateHandler.sendEmptyMessage(UPDATE_SUCCEED);
														} else {
															updateHandler.sendEmptyMessage(UPDATE_FAIL);
														}
														GlobalUtils
																.debug(GlobalUtils.TAG,
																		"NetstreamAirStartUpdateFragment---onGetVersionFinish wifiVersion双路升级成功");
													} else {
														updateHandler.sendEmptyMessage(UPDATE_FAIL);
													}
												} else if (updateFile != null) {
													GlobalUtils
															.debug(GlobalUtils.TAG,
																	"NetstreamAirStartUpdateFragment---onGetVersionFinish wifiVersion单路开始升级");
													String firmwareAnswer = HttpUtil
															.sendNetFileToServier(
																	HEADER
																			+ RouteSharedPrefrence.HOST
																			+ upgradeFirmware,
																	updateFile,
																	null, null);
													if (firmwareAnswer
															.indexOf("OK") != -1) {
														FileUtil.deleteFile(file);
														updateHandler.sendEmptyMessage(UPDATE_SUCCEED);
													} else {
														updateHandler.sendEmptyMessage(UPDATE_FAIL);
													}
													GlobalUtils
															.debug(GlobalUtils.TAG,
																	"NetstreamAirStartUpdateFragment---onGetVersionFinish wifiVersion单路升级");
												} else {
													updateHandler.sendEmptyMessage(UPDATE_FAIL);
													GlobalUtils
															.debug(GlobalUtils.TAG,
																	"NetstreamAirStartUpdateFragment---onGetVersionFinish wifiVersion升级失败");
												}
											}
										} else {
											updateHandler.sendEmptyMessage(UPDATE_FAIL);
										}

									} else {
										updateHandler.sendEmptyMessage(UPDATE_FAIL);
									}
								} catch (Exception e) {
									e.printStackTrace();
									GlobalUtils
											.LogExec(
													GlobalUtils.TAG,
													"NetstreamAirStartUpdateFragment---",
													e);
									updateHandler.sendEmptyMessage(UPDATE_FAIL);
								}
							}
						});
			} else {
				// Any mode other than "B", including a null one, fails without reading the local
				// files.
				updateHandler.sendEmptyMessage(UPDATE_FAIL);
				GlobalUtils
						.debug(GlobalUtils.TAG,
								"NetstreamAirStartUpdateFragment---onGetVersionFinish A模式");
			}
		}

		@Override
		public void onGetDeviceInfoFinish(String deviceInfo) {
			// Hides the progress dialog whatever the result; a null device info ends the chain,
			// with no version request and no message to updateHandler.
			remind.sendHideProgressHintDialog(mHandler, 0);
			GlobalUtils.debug(GlobalUtils.TAG,
					"NetstreamAirStartUpdateFragment--onGetDeviceInfoFinish deviceInfo="
							+ deviceInfo);
			if(deviceInfo != null){
				ralinkClientWrap.getRalinkVersion(mHandler);
			}
			
		}

		@Override
		public void onModeExec() {
			GlobalUtils.debug(GlobalUtils.TAG,
					"NetstreamAirStartUpdateFragment-onModeExec");
			remind.sendHideProgressHintDialog(mHandler, 0);
			addModeExecView();

		}

		// Left empty: this page does its uploads through HttpUtil, so these results have no effect
		// here.
		@Override
		public void onEraseFinish(boolean success) {

		}

		@Override
		public void onRebootFinish(boolean success) {
		}

		@Override
		public void onUpgradeDataFinish(boolean success) {
		}

		@Override
		public void onUpgradeFirmwareFinish(boolean success) {
		}

	};

	/**
	 * Shown when the local package is not newer. OK clears the static isShowHintDialog flag,
	 * cancels the dialog and moves to the settings page; the no button does nothing.
	 */
	RemindUtil.ClickDialogButton latestVersionClickDialogButton = new RemindUtil.ClickDialogButton() {
		@Override
		public void clickOkButton(AlertDialog alertDialog) {
			RemindUtil.isShowHintDialog = false;
			alertDialog.cancel();
			ActivityUtils.startEvmeroFragment(getFragmentContainer(),
					SettingsActivity.class, null,
					0, 2);
		}
		@Override
		public void clickNoButton(AlertDialog alertDialog) {
		}
	};

}
