/*
 * Guides the user through reaching the set-top device over Wi-Fi and finding out which mode it is
 * in. The research button and a return from another activity both start a scan. A successful scan
 * hands off to a worker thread that asks the device for its mode, and the mode listener parses the
 * reply into curModeString and tells buttonHandler to reveal the next button. Next then picks one
 * of four follow-up fragments from that mode and the stored Wi-Fi-version flag. initData must run
 * before any scan, since it creates the scanner and registers both callbacks.
 */
package com.evmero.netstreamair.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.netstreamairconfig.FragContainerActivity;
import com.evmero.nettv.route.RalinkClient;
import com.evmero.nettv.route.RalinkClientListener;
import com.evmero.nettv.route.searchdevice.ScanDevice;
import com.evmero.route.future.NetstreamAirModeFuture;
import com.evmero.util.ActivityUtils;
import com.evmero.util.GlobalUtils;
import com.evmero.util.RemindUtil;
import com.evmero.util.ThreadManager;
import com.evmero.util.ViewUtil;

import java.util.EnumSet;

public class NetStreamWifiVersionConnDeviceFragment extends NetSteamAirBaseFragment {

    public static final String NetStreamWifiVersionConnDeviceFragmentTypeStr = "NetStreamWifiVersionConnDeviceFragmentType";
    // 一进入页面，需要搜索不到机顶盒的提示状态
    public static final int NoFoundDevice_NetStreamWifiVersionConnDeviceFragment = 1;
    // 提示用户恢复模式，升级内核，及重启的状态
    public static final int AModeHintUpgradeAndReboot_NetStreamWifiVersionConnDeviceFragment = 2;

    /**
     * Only buttonHandler reads this, and it checks only for the no-device value; with the
     * upgrade-and-reboot value, message 2 hides nothing.
     */
    public int netStreamWifiVersionConnDeviceFragmentType = NoFoundDevice_NetStreamWifiVersionConnDeviceFragment;

    public NetStreamWifiVersionConnDeviceFragment() {
        super(R.layout.at_netstream_wifianddeviceconnhintoper_frag);
    }

    Button research_device;
    Button wifi_setting;
    TextView hint_head;
    Button restore_device;
    Button bt_next;
    Bundle arguments;

    @Override
    public View initView() {
        View view = getView();
        research_device = (Button) view.findViewById(R.id.research_device);
        wifi_setting = (Button) view.findViewById(R.id.wifi_setting);
        restore_device = (Button) view.findViewById(R.id.restore_device);
        bt_next = (Button) view.findViewById(R.id.bt_next);
        research_device.setOnClickListener(onClickListener);
        restore_device.setOnClickListener(onClickListener);
        bt_next.setOnClickListener(onClickListener);
        wifi_setting.setOnClickListener(onClickListener);
        // The menu action is offered only when the flat UI feature is on, the iOS-style UI setting
        // is off and advanced settings are available; otherwise null is passed.
        final EnumSet<FlatUiUtils.ActionButton> actions = Feature.FlatUi && !Settings.Advanced.Ui_UseIOSUI.getValue()
                && Config.advancedSettingsAvailable() ? EnumSet.of(FlatUiUtils.ActionButton.MENU) : null;
        FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false,
                getFragmentContainer().getString(R.string.connect_your_mobile_device_to_netstream),
                4, actions);
        View wifiAndDeviceConnHint = view.findViewById(R.id.wifianddeviceconnhint);
        View wifiVersionConnStep = view.findViewById(R.id.wifiVersionConnStep);
        // 两块区域各占底部状态高度的 1/3
        int bottomStatusHeight = FragContainerActivity.bottomStatusHeight;
        // Integer division: with a bottom height of 100, each area gets 33 and the leftover pixel
        // is dropped.
        ViewUtil.resetLayoutParamas(wifiAndDeviceConnHint, bottomStatusHeight / 3);
        ViewUtil.resetLayoutParamas(wifiVersionConnStep, bottomStatusHeight / 3);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWifiVersionConnDeviceFragment--initData");
        /**
         * 初始化
         */
        mActivity.setCurFrag(this);
        // 初始化扫描设备
        scanDeviceInstance = ScanDevice.getScanDeviceInstance(mActivity);
        scanDeviceInstance.setScanResult(scanResult);
        // A reply reaching myRalinkClientListener is the only place curModeString changes, so this
        // registration must happen before a scan can succeed.
        ralinkClientWrap.setRalinkClientListener(myRalinkClientListener);
    }

    /**
     * 从设备获取到的当前模式（A 或 B）
     */
    public String curModeString = "B";

    /**
     * All four buttons share this listener and branch on the view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.research_device) {
                startScanDevice();
            } else if (id == R.id.wifi_setting) {
                // Request code 501 is passed along; onActivityResult starts a new scan when
                // control returns here.
                ActivityUtils.startWIFISettingsMboxActivity(mActivity, 501);
            } else if (id == R.id.bt_next) {
                // 获取wifi版本
                boolean isWifiVersion = routeSharePreference.isWifiVersion();
                // B with the Wi-Fi version goes to Wi-Fi setup, B without it goes to the
                // found-device page, A with it goes to Wi-Fi quality, and A without it goes to
                // start-use. Any other mode string makes the click do nothing, and the flag is
                // read again on every click.
                if (curModeString.equals("B")) {
                    if (isWifiVersion) {
                        replaceNetStreamWifiSettingFrag();
                        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWifiVersionConnDeviceFragment --- OnClickListener --- version= B模式下WIfI版本");
                    } else {
                        replaceNetStreamFoundDeviceFragment();
                        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWifiVersionConnDeviceFragment --- OnClickListener --- version= B模式下以太网版本");
                    }
                } else if (curModeString.equals("A")) {
                    if (isWifiVersion) {
                        replaceNetStreamAirWifiQualityFragment();
                    } else {
                        replaceNetStreamStartUseFrag();
                    }
                }
            } else if (id == R.id.restore_device) {
                RemindUtil.ClickDialogButton clickDialogButton = new RemindUtil.ClickDialogButton() {

                    @Override
                    public void clickOkButton(AlertDialog alertDialog) {

                        RemindUtil.isShowHintDialog = false;
                        alertDialog.cancel();
                        // Only the confirm button triggers the restore, and it passes this
                        // fragment itself to the client wrapper.
                        ralinkClientWrap.restoreDevice(NetStreamWifiVersionConnDeviceFragment.this);
                    }

                    @Override
                    public void clickNoButton(AlertDialog alertDialog) {
                        RemindUtil.isShowHintDialog = false;
                        alertDialog.cancel();
                    }
                };
                // Whichever button is chosen, it clears RemindUtil.isShowHintDialog as it closes
                // the dialog; "no" does nothing else.
                remind.sendShowHintDialog(-1, mActivity.getString(R.string.Alert_Box),
                        mActivity.getString(R.string.Restore_Device_Hint), mActivity.getString(R.string.yes),
                        mActivity.getString(R.string.No), clickDialogButton, mHandler);
            }
        }
    };

    /**
     * Two message codes are handled. Code 1 makes next visible in every type, and code 2 hides
     * next and restore only in the no-device type. sendMsgBtnValid is called after a mode reply
     * and sendMsgBtnInValid after a failed scan, both with this handler.
     */
    Handler buttonHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (netStreamWifiVersionConnDeviceFragmentType == NoFoundDevice_NetStreamWifiVersionConnDeviceFragment) {
                        curModeString.equals("B");
                    }
                    bt_next.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    if (netStreamWifiVersionConnDeviceFragmentType == NoFoundDevice_NetStreamWifiVersionConnDeviceFragment) {
                        bt_next.setVisibility(View.INVISIBLE);
                        restore_device.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    private ScanDevice scanDeviceInstance;

    /**
     * scanDeviceInstance is only set in initData, so this must not run before it. The progress
     * dialog shown here is hidden again on scan success or failure, and again when the mode
     * request ends.
     */
    public void startScanDevice() {
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWifiAndDeviceConnFragment--startScanDevice");
        remind.sendShowProgressHintDialog(mHandler, mActivity.getString(R.string.scan_device_desc), false);
        scanDeviceInstance.startScanDevice();
    }

    ScanDevice.ScanResult scanResult = new ScanDevice.ScanResult() {
        @Override
        // 搜索设备成功，获取SSID信息成功，并且连接设备WIFI成功
        public void onConnSuccess(String ssid) {
            // The progress hide and the mode request run on a ThreadManager worker rather than on
            // the callback's own thread.
            ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {

                @Override
                public void run() {
                    GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWifiAndDeviceConnFragment--setScanResult onConnSuccess");
                    remind.sendHideProgressHintDialog(mHandler, 0);
                    ralinkClientWrap.getRalinkMode(mHandler);
                }
            });
        }

        @Override
        public void onConnFail(int error) {
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWifiAndDeviceConnFragment--setScanResult onConnFail");
            remind.sendHideProgressHintDialog(mHandler, 0);
            // The buttons are marked invalid first; then a one-button failure dialog appears, and
            // its only action closes it.
            sendMsgBtnInValid(buttonHandler);
            RemindUtil.ClickDialogButton clickDialogButton = new RemindUtil.ClickDialogButton() {

                @Override
                public void clickOkButton(AlertDialog alertDialog) {
                    RemindUtil.isShowHintDialog = false;
                    alertDialog.cancel();
                }

                @Override
                public void clickNoButton(AlertDialog alertDialog) {
                    RemindUtil.isShowHintDialog = false;
                    alertDialog.cancel();
                }
            };
            remind.sendShowHintDialog(-1, mActivity.getString(R.string.Cannot_Connect_device), mActivity.getString(R.string.Please_reconnect_network),
                    mActivity.getString(R.string.ok), "", clickDialogButton, mHandler);
        }
    };

    @Override
    public void onActivityResult() {
        // No request code is checked, so every call rescans, including the return from the Wi-Fi
        // settings page.
        super.onActivityResult();
        // wifi设置返回，则重新扫描
        startScanDevice();
    }

    /**
     * for get and set mode
     */
    RalinkClientListener myRalinkClientListener = new NetstreamAirModeFuture() {

        @Override
        public void onGetVersionFinish(String getVersionResult) {
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWifiVersionConnDeviceFragment-onGetVersionFinish getVersionResult=" + getVersionResult);
            // Progress is hidden first, so the dialog closes even when the reply is null.
            remind.sendHideProgressHintDialog(mHandler, 0);
            if (getVersionResult != null) {
                // The version reply is split on RalinkClient.enterSplit and the mode is taken from
                // the fourth field, trimmed. With fewer than four fields the previous mode is kept.
                // A null reply leaves the mode unchanged and does not enable "next".
                String[] split = getVersionResult.split(RalinkClient.enterSplit);
                if (split.length > 3) {
                    curModeString = split[3].trim();
                }
                GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWifiVersionConnDeviceFragment--onGetVersionFinish curModeString=" + curModeString);
                sendMsgBtnValid(buttonHandler);
            }
        }

        @Override
        public void onRouteConnectExec() {
            // Shows the connection-failure message as a single-OK dialog with code 501, using the
            // base class's default button handler.
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWifiVersionConnDeviceFragment--onRouteConnectExec ");
            remind.sendHideProgressHintDialog(mHandler, 0);
            remind.sendShowHintDialog(501, "", mActivity.getString(R.string.tv_alert_ConnNetStreamAirFail),
                    mActivity.getString(R.string.OK), "", defalutClickDialogButton, mHandler);
        }

        @Override
        public void onModeExec() {
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamWifiVersionConnDeviceFragment-onModeExec");
            remind.sendHideProgressHintDialog(mHandler, 0);
            // Further handling of the mode result is left to addModeExecView once the progress
            // dialog is closed.
            NetStreamWifiVersionConnDeviceFragment.this.addModeExecView();
        }

    };

    /**
     * Works as a two-step prompt. The first dialog asks about Wi-Fi setup: yes leads to a reboot
     * prompt, and no goes straight to the start-use page. At the reboot prompt, yes asks the
     * device to reboot with mHandler, and no also ends on the start-use page.
     */
    public void aModeHintWIFISettingDialog() {
        RemindUtil.ClickDialogButton clickDialogButton = new RemindUtil.ClickDialogButton() {

            @Override
            public void clickOkButton(AlertDialog alertDialog) {
                alertDialog.cancel();
                RemindUtil.isShowHintDialog = false;
                // 重启
                RemindUtil.ClickDialogButton rebootDialogButton = new RemindUtil.ClickDialogButton() {
                    @Override
                    public void clickOkButton(AlertDialog alertDialog) {
                        RemindUtil.isShowHintDialog = false;
                        alertDialog.cancel();
                        // 这块需要重启
                        ralinkClientWrap.routeReboot(mHandler);
                    }

                    @Override
                    public void clickNoButton(AlertDialog alertDialog) {
                        RemindUtil.isShowHintDialog = false;
                        alertDialog.cancel();
                        // 如果不重启，则跳转到开始使用页面
                        replaceNetStreamStartUseFrag();
                    }
                };
                remind.sendShowHintDialog(-1, "", mActivity.getString(R.string.device_startup_hint), mActivity.getString(R.string.yes),
                        mActivity.getString(R.string.No), rebootDialogButton, mHandler);
            }

            @Override
            public void clickNoButton(AlertDialog alertDialog) {
                RemindUtil.isShowHintDialog = false;
                alertDialog.cancel();
                replaceNetStreamStartUseFrag();
            }
        };
        remind.sendShowHintDialog(-1, "", mActivity.getString(R.string.is_wifi_setting), mActivity.getString(R.string.yes),
                mActivity.getString(R.string.No), clickDialogButton, mHandler);
    }

}
