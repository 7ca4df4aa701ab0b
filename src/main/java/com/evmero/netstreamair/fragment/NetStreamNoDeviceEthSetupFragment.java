/*
 * Guides the user from a wired-network prompt to device discovery, then to the screen that matches
 * the mode the device reports. Clicking next opens a searching dialog and starts a device scan. A
 * successful connection requests the device mode on a worker thread. The mode listener then picks
 * the next fragment from the mode letter and the wifi-version preference. A failure at either step
 * hides the progress dialog and shows an OK-only hint. initData needs the buttons bound by
 * initView, and it registers the mode listener before any scan can start.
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

public class NetStreamNoDeviceEthSetupFragment extends NetSteamAirBaseFragment {
    private Button mConnectToNet, mNext;
    public static final String TAG = "NetStreamNoDeviceWiFiSetupFragment";
    /**
     * Set in initData. startScanDevice dereferences it, so calling that method before initData
     * throws NullPointerException.
     */
    private ScanDevice scanDeviceInstance;

    public  NetStreamNoDeviceEthSetupFragment() {
        super(R.layout.at_netstream_no_device_eth_setup_frag);
    }

    @Override
    public View initView() {
        View view = getView();
        mConnectToNet = (Button) findViewById(R.id.connect_to_network);
        mNext = (Button) findViewById(R.id.next);
        FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false, getFragmentContainer().getString(R.string.wifi_setup),
                4, null);
        return view;
    }

    @Override
    public void initData() {
        // The reminder helper is fetched only when the base has none, so the dialogs below always
        // have one.
        if (remind == null) {
            remind = RemindUtil.getInstanceRemind(getActivity());
        }
        mConnectToNet.setOnClickListener(mOnClickListener);
        mNext.setOnClickListener(mOnClickListener);
        // The mode callbacks are registered before the next button can start a scan and the mode
        // request that follows it.
        ralinkClientWrap.setRalinkClientListener(netstreamAirBModeFuture);
        scanDeviceInstance = ScanDevice.getScanDeviceInstance(mActivity);
        scanDeviceInstance.setScanResult(new ScanDevice.ScanResult() {
            @Override
            public void onConnSuccess(String ssid) {
                // The mode request runs through the shared thread manager instead of on the thread
                // that delivered the scan callback.
                ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
                    @Override
                    public void run() {
                        GlobalUtils.debug(GlobalUtils.TAG,"NetStreamNoDeviceWiFiSetupFragment--setScanResult onConnSuccess");
                        ralinkClientWrap.getRalinkMode(mHandler);
                    }
                });
            }
            @Override
            public void onConnFail(int err) {
                GlobalUtils.debug(GlobalUtils.TAG,"NetStreamNoDeviceWiFiSetupFragment--setScanResult onConnFail");
                // Hides the searching dialog opened by the next button before showing the failure
                // hint, so the two do not stack.
                remind.sendHideProgressHintDialog(mHandler, 0);
                remind.sendShowHintDialog(501, "", mActivity.getString(R.string.finish_warn), mActivity.getString(R.string.OK), "",defalutClickDialogButton , mHandler);
            }
        });
        // Base setup runs last, after the listeners and scan callbacks are in place.
        super.initData();
    }
    public void startScanDevice(){
        scanDeviceInstance.startScanDevice();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.connect_to_network://点击跳转到系统的wifi设置界面
                    ActivityUtils.startWIFISettingsMboxActivity(mActivity, 501);
                    break;
                case R.id.next:
                    //点击进入下一个界面
                    LogUtils.debug(TAG, TAG+"--onclick  next ");
                    // This dialog stays up until one of the scan or mode callbacks sends a hide.
                    remind.showProgressHintDialogOne(getContext(), mActivity.getString(R.string.Searching_Device), false);
                    startScanDevice();
                    break;
            }
        }
    };
    NetstreamAirModeFuture netstreamAirBModeFuture=new NetstreamAirModeFuture(){
        // Defaults to B, so a null version result is routed as B mode. A non-null result
        // overwrites it with the fourth underscore-separated field.
        public String curModeString = "B";
        // Read once when this fragment object is built, so this listener does not see later
        // preference changes.
        boolean  wifiVersion=routeSharePreference.isWifiVersion();
        @Override
        public void onModeExec() {
            GlobalUtils.debug(GlobalUtils.TAG,TAG+"-onModeExec");
            remind.sendHideProgressHintDialog(mHandler, 0);
            RemindUtil.ClickDialogButton clickDialogButton = new RemindUtil.ClickDialogButton() {
                @Override
                public void clickOkButton(AlertDialog dialog) {
                    dialog.cancel();
                    RemindUtil.isShowHintDialog = false;
                    if (RalinkClientWrap.routeStatus == 0) {
                    }
                }

                @Override
                public void clickNoButton(AlertDialog dialog) {
                    RemindUtil.isShowHintDialog = false;
                    dialog.cancel();
                    // Declining closes the whole activity only when the static route status is 0.
                    // Any other status just dismisses the dialog.
                    if (RalinkClientWrap.routeStatus == 0) {
                        mActivity.finish();
                    }
                }
            };

            remind.sendShowHintDialog(-1, mActivity.getString(R.string.tv_changeModefail_hint), mActivity.getString(R.string.tv_alert_changeModeError_Manual_Change), mActivity.getString(R.string.ok), mActivity.getString(R.string.No), clickDialogButton, mHandler);

        }
        @Override
        public void onRebootFinish(boolean isSuccess){
            GlobalUtils.debug(GlobalUtils.TAG,TAG+"-onRebootFinish isSuccess="+isSuccess);
            try {
                // Blocks the calling thread for ten seconds before hiding progress and moving on.
                // An interrupt only prints the trace and then continues at once.
                Thread.sleep(10*1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            remind.sendHideProgressHintDialog(mHandler,0);
            // A failed reboot hides the progress dialog and leaves the user on this screen.
            if(isSuccess){
                replaceNetStreamDeviceStartupFrag(NetStreamDeviceStartUpFragment.ExitRecoveryModeDeviceStartUpType,"");
            }
        }
        @Override
        public void onGetVersionFinish(String getVersionResult){
            GlobalUtils.debug(GlobalUtils.TAG,TAG+"-onGetVersionFinish getVersionResult="+getVersionResult);
            remind.sendHideProgressHintDialog(mHandler, 0);
            if(getVersionResult!=null){
                // Example: p_q_r_ A _s splits into five parts, and index 3 trims to A. A result
                // with fewer than four parts throws ArrayIndexOutOfBoundsException.
                curModeString=getVersionResult.split("_")[3].trim();
                GlobalUtils.debug(GlobalUtils.TAG,"NetStreamDetechDeviceFragment--onGetVersionFinish curModeString="+curModeString);
            }
            // Mode B goes to wifi setting when the preference says wifi, otherwise to the
            // found-device screen. Mode A goes to wifi quality or to start-use. Any other letter
            // changes no screen and only hides the progress dialog.
            if(curModeString.equals("B")){
                if(wifiVersion){
                    replaceNetStreamWifiSettingFrag();
                    GlobalUtils.debug(GlobalUtils.TAG,TAG+"--version= B mode wifi");
                }else {
                    replaceNetStreamFoundDeviceFragment();
                    GlobalUtils.debug(GlobalUtils.TAG,TAG+"--version= B mode Lan");

                }
            }else if(curModeString.equals("A")){
                if(wifiVersion)
                {
                    GlobalUtils.debug(GlobalUtils.TAG,TAG+"--version= a mode wifi");
                    replaceNetStreamAirWifiQualityFragment();
                }
                else {
                    GlobalUtils.debug(GlobalUtils.TAG,TAG+"--version= a mode lan");
                    replaceNetStreamStartUseFrag();
                }
            }
        }
        @Override
        public void onRouteConnectExec() {
            GlobalUtils.debug(GlobalUtils.TAG,TAG+"--onRouteConnectExec ");
            remind.sendHideProgressHintDialog(mHandler,0);
            // A failed device connection uses the same OK-only hint path as a scan failure, with a
            // different message.
            remind.sendShowHintDialog(501, "", mActivity.getString(R.string.tv_alert_ConnNetStreamAirFail), mActivity.getString(R.string.OK), "", defalutClickDialogButton, mHandler);
       }
    };
}
