/*
 * Runs the device-detection step of the setup flow: a search through the shared ScanDevice runs
 * beside a thread that moves a progress ring forward on a timer, and the search outcome picks the
 * next screen. On success the ring is set to 100, the timed progress stops and the device mode is
 * requested through ralinkClientWrap, whose replies reach netstreamAirModeFuture and open the
 * found-device, Wi-Fi quality or start-use screen. On failure SEARCH_FINISHED is posted, which
 * moves on to B-mode Wi-Fi setup. isScanPause and isScanFinish are shared by the UI thread, the
 * scan callbacks and the progress thread. initData must run before onResume or a rescan, because
 * startScanDevice needs scanDeviceInstance.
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

import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.nettv.route.RalinkClientWrap;
import com.evmero.nettv.route.searchdevice.ScanDevice;
import com.evmero.route.future.NetstreamAirModeFuture;
import com.evmero.util.GlobalUtils;
import com.evmero.util.RemindUtil;
import com.evmero.util.ThreadManager;
import com.evmero.util.ViewUtil;
import com.evmero.view.DonutProgress;

public class NetStreamDetechDeviceFragment extends NetSteamAirBaseFragment {
    private TextView hint;
    private Button bt_rescan, bt_next;
    DonutProgress donut_progress;
    private DonutProgress donut_progress_finish;
    /**
     * Comes from ScanDevice.getScanDeviceInstance and is only set in initData, so it stays null
     * until then; onPause checks for that.
     */
    private ScanDevice scanDeviceInstance;

    public NetStreamDetechDeviceFragment() {
        super(R.layout.at_netstream_detechdevice_frag_flat);
    }

    @Override
    public View initView() {
        View rootView_Info = getView();

        donut_progress = (DonutProgress) rootView_Info.findViewById(R.id.donut_progress);
        donut_progress_finish = (DonutProgress) rootView_Info.findViewById(R.id.donut_progress_finish);
        hint = (TextView) findViewById(R.id.use_hint);
        bt_next = (Button) findViewById(R.id.bt_next);
        bt_rescan = (Button) findViewById(R.id.bt_rescan);
        bt_next.setOnClickListener(onClickListener);
        bt_rescan.setOnClickListener(onClickListener);
        // The listener passes the root view's measured width and height to both progress rings
        // before drawing, and returning true lets the frame draw.
        ViewUtil.getViewWidth_Height(rootView_Info, new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int height = rootView_Info.getMeasuredHeight();
                int width = rootView_Info.getMeasuredWidth();
                donut_progress.setWidth_heightHint(width, height);
                donut_progress_finish.setWidth_heightHint(width, height);
                return true;
            }
        });
        FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false, getFragmentContainer().getString(R.string.netstream_air_wifi_setup), 4, null);
        return rootView_Info;

    }

    @Override
    public void initData() {
        super.initData();
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceFragment--initData");
        // Set to -1 so the routeStatus == 0 checks in onModeExec's dialog buttons do not act on an
        // earlier value.
        RalinkClientWrap.routeStatus = -1;
        mActivity.setCurFrag(NetStreamDetechDeviceFragment.this);
        // Route replies such as the mode/version result, reboot result and error cases go to
        // netstreamAirModeFuture below.
        ralinkClientWrap.setRalinkClientListener(netstreamAirModeFuture);
        scanDeviceInstance = ScanDevice.getScanDeviceInstance(mActivity);
        scanDeviceInstance.setScanResult(new ScanDevice.ScanResult() {

            @Override
            public void onConnSuccess(String ssid) {
                // The follow-up runs on a ThreadManager thread, not the callback's thread.
                // scanDeviceResult first ends the timed progress at 100, then getRalinkMode asks
                // the device for its mode.
                ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
                    @Override
                    public void run() {
                        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceFragment--setScanResult onConnSuccess");
                        scanDeviceResult();
                        ralinkClientWrap.getRalinkMode(mHandler);
                    }
                });
            }

            @Override
            public void onConnFail(int errorCode) {
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceFragment--setScanResult onConnFail");
                // The failure path also fills the ring and ends the progress thread before the
                // handler moves to B-mode setup, whatever the error code.
                connFail();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceFragment--onStart ");
    }


    /**
     * A new scan starts only when no hint dialog is open and the last run has finished. Otherwise
     * a paused run carries on from its current value, with the search that onPause stopped started
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceFragment--onResume isScanPause=" + isScanPause);
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceFragment--onResume isShowHintDialog=" + RemindUtil.isShowHintDialog + ",isScanFinish= " + isScanFinish);
        if (!RemindUtil.isShowHintDialog && isScanFinish) {
            isScanPause = false;
            startScanDeviceFromHead();
        } else if (isScanPause) {
            isScanPause = false;
            if (!isScanFinish) {
                startScanDevice();
            }
        }
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDeviceStartUpFragment--onResume isScanPause=" + isScanPause);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Freezes the simulated progress and stops the search. The thread stays alive and advances
        // again once the flag is cleared; onResume starts the search again.
        isScanPause = true;
        if (scanDeviceInstance != null) {
            scanDeviceInstance.stopServerScan();
        }
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceFragment--onPause isScanPause=" + isScanPause);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.bt_next:
                    replaceNetStreamBmodeWifiSetup();
                    break;
                case R.id.bt_rescan:
                    // This is the same test as onResume. A finished run with no dialog open
                    // restarts from zero, with the working ring shown and the finished ring
                    // hidden. If a run is only paused, clearing the flag lets the progress thread
                    // advance again, but the search stopped by onPause is not restarted here.
                    if (!RemindUtil.isShowHintDialog && isScanFinish) {
                        isScanPause = false;
                        progressValue = 0;
                        donut_progress_finish.setVisibility(View.GONE);
                        donut_progress.setVisibility(View.VISIBLE);
                        startScanDeviceFromHead();
                    } else if (isScanPause) {
                        isScanPause = false;
                    }
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDeviceStartUpFragment--onResume isScanPause=" + isScanPause);
                    break;
            }

        }
    };

    /**
     * Shows two dialogs in a row. Yes on the Wi-Fi setting question opens a startup hint, and Yes
     * there asks ralinkClientWrap to reboot the route. No at either step goes to the start-use
     * screen.
     */
    public void aModeHintWIFISettingDialog() {
        RemindUtil.ClickDialogButton clickDialogButton = new RemindUtil.ClickDialogButton() {

            @Override
            public void clickOkButton(AlertDialog alertDialog) {
                alertDialog.cancel();
                // The flag is cleared before the second dialog is shown, so each open dialog is
                // the one the flag refers to.
                RemindUtil.isShowHintDialog = false;
                RemindUtil.ClickDialogButton openAlertClickDialogButton = new RemindUtil.ClickDialogButton() {
                    @Override
                    public void clickOkButton(AlertDialog alertDialog) {
                        RemindUtil.isShowHintDialog = false;
                        alertDialog.cancel();
                        ralinkClientWrap.routeReboot(mHandler);
                    }

                    @Override
                    public void clickNoButton(AlertDialog alertDialog) {
                        RemindUtil.isShowHintDialog = false;
                        alertDialog.cancel();
                        replaceNetStreamStartUseFrag();
                    }
                };
                remind.sendShowHintDialog(AlertDialog.BUTTON_POSITIVE, "",
                        mActivity.getString(R.string.device_startup_hint),
                        mActivity.getString(R.string.yes),
                        mActivity.getString(R.string.No),
                        openAlertClickDialogButton, mHandler);
            }

            @Override
            public void clickNoButton(AlertDialog alertDialog) {
                RemindUtil.isShowHintDialog = false;
                alertDialog.cancel();
                replaceNetStreamStartUseFrag();
            }
        };
        remind.sendShowHintDialog(AlertDialog.BUTTON_POSITIVE, "", mActivity.getString(R.string.is_wifi_setting),
                mActivity.getString(R.string.yes), mActivity.getString(R.string.No), clickDialogButton, mHandler);
    }

    /**
     * This message code is sent by connFail and by the OK button of the mode-failure dialog, and
     * the handler turns it into a move to B-mode Wi-Fi setup.
     */
    public final int SEARCH_FINISHED = 5;

    /**
     * It is created without an explicit Looper, so messages are handled on the thread that built
     * the fragment. That lets DonutProgress be updated here from values produced on worker
     * threads.
     */
    @SuppressLint("HandlerLeak")
    Handler netStreamDetechDeviceFragmentHandler = new Handler() {

        @SuppressLint("ResourceAsColor")
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case SEARCH_FINISHED:
                    replaceNetStreamBmodeWifiSetup();
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceFragment---handle  device not find");
                    break;
                case 1000:
                    // Code 1000 carries a progress value under msgProgressKey. Pending 1000
                    // messages are dropped from mHandler, and only this message's value is drawn.
                    mHandler.removeMessages(1000);
                    int progress = msg.getData().getInt("msgProgressKey");
                    donut_progress.setProgress(progress);
                    break;
            }

        }

    };
    public void connFail() {
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceFragment--connFail");
        scanDeviceResult();
        netStreamDetechDeviceFragmentHandler.sendEmptyMessage(SEARCH_FINISHED);
    }

    /**
     * Starts as "B". If the version result is null the earlier value is kept, so a first null
     * result leads to the found-device screen.
     */
    public String curModeString = "B";
    NetstreamAirModeFuture netstreamAirModeFuture = new NetstreamAirModeFuture() {

        @Override
        public void onRouteConnectExec() {
            GlobalUtils.debug(GlobalUtils.TAG, "BaseFragment--onRouteConnectExec ");
            remind.sendHideProgressHintDialog(mHandler, 0);
            // Closes any progress dialog and shows a single-button connection-failure alert, with
            // no screen change.
            remind.sendShowHintDialog(501, "",
                    mActivity.getString(R.string.tv_alert_ConnNetStreamAirFail), mActivity.getString(R.string.OK), "",
                    defalutClickDialogButton, mHandler);
        }

        @Override
        public void onGetVersionFinish(String getVersionResult) {
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceFragment-onGetVersionFinish getVersionResult=" + getVersionResult);

            remind.sendHideProgressHintDialog(mHandler, 0);
            if (getVersionResult != null
            ) {
                // The result needs at least four underscore-separated fields, and the fourth
                // field, trimmed, is the mode; "a_b_c_ A" gives "A".
                String[] versionStrings = getVersionResult.split("_");
                curModeString = versionStrings[3].trim();
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceFragment--onGetVersionFinish curModeString=" + curModeString);
            }
            // Any mode other than exactly "B" takes the A-mode branch, which then splits on
            // whether the stored route setting is the Wi-Fi version.
            if (curModeString.equals("B")) {
                replaceNetStreamFoundDeviceFragment();
            } else { // A模式下的处理；
                if (routeSharePreference.isWifiVersion()) {
                    replaceNetStreamAirWifiQualityFragment();
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceFragment--onGetVersionFinish wifiVersion= A模式下Wifi版本");
                } else {
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceFragment--onGetVersionFinish wifiVersion= A模式下以太网版本");
                    replaceNetStreamStartUseFrag();
                }
            }
        }

        @Override
        public void onRebootFinish(boolean result) {
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamFoundDeviceFragment-onRebootFinish isSuccess=" + result);
            try {
                // This blocks the calling thread for 10 seconds before the progress dialog is
                // hidden and the startup screen opens. A failed reboot only hides the dialog.
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            remind.sendHideProgressHintDialog(mHandler, 0);
            if (result) {
                replaceNetStreamDeviceStartupFrag(NetStreamDeviceStartUpFragment.WIFIVerisonAModeWIFISettingUp_DeviceStartUpType, "");
            }
        }

        @Override
        public void onModeExec() {
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceFragment-onModeExec");
            remind.sendHideProgressHintDialog(mHandler, 0);
            RemindUtil.ClickDialogButton onModeSet = new RemindUtil.ClickDialogButton() {

                @Override
                public void clickNoButton(AlertDialog alertDialog) {
                    RemindUtil.isShowHintDialog = false;
                    alertDialog.cancel();

                    // Only when routeStatus is 0 do the buttons do more than close the dialog: No
                    // finishes the activity, and OK posts SEARCH_FINISHED.
                    if (RalinkClientWrap.routeStatus == 0) {
                        mActivity.finish();
                    }

                }

                @Override
                public void clickOkButton(AlertDialog alertDialog) {
                    alertDialog.cancel();
                    RemindUtil.isShowHintDialog = false;
                    if (RalinkClientWrap.routeStatus == 0) {
                        netStreamDetechDeviceFragmentHandler.sendEmptyMessage(SEARCH_FINISHED);
                    }

                }
            };

            remind.sendShowHintDialog(-1,
                    mActivity.getString(R.string.tv_changeModefail_hint),
                    mActivity.getString(R.string.tv_alert_changeModeError_Manual_Change),
                    mActivity.getString(R.string.ok), mActivity.getString(R.string.No), onModeSet, mHandler);
        }
    };
    /**
     * The timed progress stays at or below noConnMaxProgressCount, so only scanDeviceResult sets
     * 100.
     */
    public int progressValue = 0;
    /**
     * Both flags are volatile because the progress thread polls them while the UI thread and scan
     * callbacks write them. isScanFinish starts true, so the first onResume without a dialog
     * starts a full run.
     */
    volatile boolean isScanPause = false;
    volatile boolean isScanFinish = true;
    Thread simulateProgressBarThread;
    int noConnMaxProgressCount = 90;
    /**
     * Each progress step sleeps a random time below evaluteTime / 5 * 2 ms, which is 0 to 1999 ms
     * for 5000.
     */
    public int evaluteTime = 5 * 1000;//基准评估时间5秒

    /**
     * The progress thread starts first, with its flags reset, then the search starts. Each call
     * creates a new progress thread.
     */
    public void startScanDeviceFromHead() {
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceFragment--startScanDevice");
        startSimulateProgressBarThread();
        startScanDevice();
    }

    public void startScanDevice() {
        scanDeviceInstance.startScanDevice();
    }

    private void scanDeviceResult() {
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceFragment--stopScanDevice");
        // Setting isScanFinish after the update ends both loops of the progress thread on their
        // next check. This runs for both success and failure.
        progressValue = 100;
        sendDonutProgress(progressValue, netStreamDetechDeviceFragmentHandler);
        isScanFinish = true;
    }

    @Override
    public void onActivityResult() {
        super.onActivityResult();
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceFragment--onActivityResult");
        // Only the search is restarted here. The progress thread and flags are left as they were.
        startScanDevice();
    }

    public void startSimulateProgressBarThread() {
        // The flags are reset before the thread exists, so its first loop test sees an unfinished,
        // unpaused run.
        progressValue = 0;
        isScanPause = false;
        isScanFinish = false;
        simulateProgressBarThread = new Thread(new Runnable() {
            @Override
            public void run() {
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceFragment-evaluteTime=" + evaluteTime);
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceFragment-isScanPause2=" + isScanPause);
                while (!isScanFinish) {
                    // while paused, the outer loop waits; once finished, both loops end
                    while (!isScanPause && !isScanFinish) {
                        try {
                            if (progressValue < noConnMaxProgressCount) {
                                // The step is a random value from 1 to 20 after truncation. For
                                // example, 85 plus 12 gives 97, which is capped to 90. On the next
                                // pass 90 is not below the cap, so the else branch ends the run.
                                progressValue = (int) (progressValue
                                        + ((Math.random() * 20) + 1));
                                if (progressValue > noConnMaxProgressCount) {
                                    progressValue = noConnMaxProgressCount;
                                }
                                sendDonutProgress(progressValue, netStreamDetechDeviceFragmentHandler);
                                // evaluteTime / 5 uses integer division before the result is
                                // scaled by Math.random(), and Math.floor keeps the sleep a whole
                                // number of ms.
                                long sleepTime = (long) Math.floor(evaluteTime / 5 * 2 * Math.random());
                                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamDetechDeviceFragment-sleepTime=" + sleepTime + "isScanPause=" + isScanPause);
                                Thread.sleep(sleepTime);
                            } else {
                                // Reaching the cap on its own marks the run finished. A later
                                // onResume or rescan with no dialog open then starts over from
                                // zero.
                                isScanFinish = true;
                            }
                        } catch (InterruptedException e) {
                            GlobalUtils.LogExec(GlobalUtils.TAG, "NetStreamDetechDeviceFragment--startSimulateConnProgressBarThread", e);
                            // Interruption is logged and the interrupt status cleared, and the
                            // loop keeps going; only isScanFinish ends the thread.
                            Thread.interrupted();
                        }
                    }
                }
            }


        });
        simulateProgressBarThread.start();
    }
}
