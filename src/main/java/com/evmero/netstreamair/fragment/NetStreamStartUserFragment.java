/*
 * Displays the connected device's name, IP, MAC, tuner and system version, fetched from the client
 * wrapper in two rounds. initData resets the static route status, registers the listener and
 * requests device info. When that reply arrives, it is parsed into one shared info object and
 * posted to the handler for display, and a version request follows. The version reply becomes a
 * date string stored in the same object, which is posted again, so the second display shows both
 * rounds. Returning from another activity repeats one or both rounds, chosen by the route status.
 */
package com.evmero.netstreamair.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.SettingsActivity;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.bean.RalinkDeviceInfo;
import com.evmero.netstreamairconfig.FragContainerActivity;
import com.evmero.nettv.route.RalinkClient;
import com.evmero.nettv.route.RalinkClientWrap;
import com.evmero.route.future.NetStreamAirUpgreadFuture;
import com.evmero.util.GlobalUtils;
import com.evmero.util.MyDayUtils;
import com.evmero.util.ViewUtil;

import java.util.EnumSet;

public class NetStreamStartUserFragment extends NetSteamAirBaseFragment {
    private  TextView deviceName,Ip,Mac,Tuner,systemVer;
    private Button bt_next;
    public NetStreamStartUserFragment() {
        super(R.layout.at_netstream_getversion_frag);
    }
    @Override
    public View initView() {
        View view = getView();
        deviceName = (TextView) view.findViewById(R.id.deviceName);
        Ip = (TextView) view.findViewById(R.id.Ip);
        Mac = (TextView) view.findViewById(R.id.Mac);
        Tuner= (TextView) view.findViewById(R.id.Tuner);
        systemVer= (TextView) view.findViewById(R.id.SystemVer);

        bt_next= (Button) view.findViewById(R.id.bt_next);
        // The layout's next button is relabelled as finish and forced visible. Clicking it opens
        // settings.
        bt_next.setText(R.string.setting_finish);
        bt_next.setVisibility(View.VISIBLE);
        bt_next.setOnClickListener(onClickListener);
        // The menu button is added only when the flat UI feature is on, the iOS-style UI setting
        // is off and advanced settings are available. Otherwise null is passed.
        final EnumSet<FlatUiUtils.ActionButton> actionButtons = Feature.FlatUi && !Settings.Advanced.Ui_UseIOSUI.getValue()
                && Config.advancedSettingsAvailable() ? EnumSet.of(FlatUiUtils.ActionButton.MENU) : null;
        FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false, getFragmentContainer().getString(R.string.netstream_device_is_ready),
                4, actionButtons);

        // Passes a third of the activity's bottom status height to resize the button's layout
        // parameters. For example, 150 gives 50.
        ViewUtil.resetLayoutParamas(bt_next,FragContainerActivity.bottomStatusHeight/3);
        return view;
    }

    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()==bt_next.getId()){
                ActivityUtils.startEvmeroFragment(getFragmentContainer(), SettingsActivity.class, null, 0, 2);
                 }
        }
    };
    /**
     * One info object is filled first by the device-info reply and then by the version reply. Both
     * handler posts pass this same instance, so the later post still carries the earlier fields.
     */
    RalinkDeviceInfo ralinkDeviceInfo=new RalinkDeviceInfo();

    public Handler deviceInfoHandler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only SHOW_DEVICE_INFO updates the views. A null field shows as "null" because it is
            // concatenated into the text.
            switch (msg.what) {
                case RalinkClientWrap.SHOW_DEVICE_INFO://显示版本信息
                    RalinkDeviceInfo deviceInfo=(RalinkDeviceInfo)msg.obj;
                    GlobalUtils.debug(GlobalUtils.TAG,"NetStreamVersionFragment--handleMessage deviceInfo"+deviceInfo);
                    deviceName.setText(mActivity.getString(R.string.tv_deviceName) + deviceInfo.name);
                    Ip.setText(mActivity.getString(R.string.Ip) + deviceInfo.ip);
                    Mac.setText(mActivity.getString(R.string.Mac) + deviceInfo.mac);
                    Tuner.setText(mActivity.getString(R.string.Tuner) + deviceInfo.tuners);
                    systemVer.setText(mActivity.getString(R.string.SystemVer) + deviceInfo.systemVer);
                    break;
                default:
                    break;
            }
        }
    };

    NetStreamAirUpgreadFuture myRalinkClientListener = new NetStreamAirUpgreadFuture() {
        @Override
        public void onRouteConnectExec() {
            GlobalUtils.debug(GlobalUtils.TAG,"NetStreamVersionFragment--onRouteConnectExec ");
            // A connection failure hides progress and shows an OK-only hint; the fields keep
            // whatever they last showed.
            remind.sendHideProgressHintDialog(mHandler,0);
            remind.sendShowHintDialog(501, "", mActivity.getString(R.string.tv_alert_ConnNetStreamAirFail), mActivity.getString(R.string.OK), "", defalutClickDialogButton, mHandler);
        }

        @Override
        public void onUpgradeFirmwareFinish(boolean isSuccess) {
        }

        @Override
        public void onAuthFail() {
            // An authentication failure hides progress without any message, so the fields stay as
            // last shown.
            remind.sendHideProgressHintDialog(mHandler,0);
            GlobalUtils.debug(GlobalUtils.TAG,"NetStreamVersionFragment--onAuthFail");
        }

        @Override
        public void onEraseFinish(boolean isSuccess) {
        }

        @Override
        public void onRebootFinish(boolean isSuccess) {
        }

        @Override
        public void onUpgradeDataFinish(boolean isSuccess) {
        }

        @Override
        public void onGetVersionFinish(String versionResult) {
            GlobalUtils.debug(GlobalUtils.TAG,"NetStreamVersionFragment--onGetVersionFinish getVersionResult="+versionResult);
            remind.sendHideProgressHintDialog(mHandler,0);
            String versionTimeString;
            long firmwareVersion;
            if (versionResult != null) {
                // The reply must contain the separator. Without it, reading index 1 throws
                // ArrayIndexOutOfBoundsException. The first part is kept only in a local and is
                // not displayed.
                String[] versionArrays = versionResult.split(RalinkClient.enterSplit);
                String firmwareVersionString = versionArrays[0];
                versionTimeString = versionArrays[1].trim();
                GlobalUtils.debug(GlobalUtils.TAG,"NetStreamVersionFragment--onGetVersionFinish versionTimeString="+versionTimeString);
                // Parsed as int, so non-digits or values above 2147483647 throw
                // NumberFormatException. firmwareVersion is a long, so the multiply below doesn't
                // overflow int: 1500000000 becomes 1500000000000.
                firmwareVersion =Integer.parseInt(versionTimeString);
                GlobalUtils.debug(GlobalUtils.TAG,"NetStreamVersionFragment--onGetVersionFinish firmwareVersion="+firmwareVersion);
                // The parsed number is scaled by 1000 before it is formatted as a date.
                firmwareVersion=firmwareVersion*1000;
                GlobalUtils.debug(GlobalUtils.TAG,"NetStreamVersionFragment--onGetVersionFinish firmwareVersion="+firmwareVersion);
                ralinkDeviceInfo.systemVer=MyDayUtils.getStringDateShortNoline(firmwareVersion);
                // Reposts the whole shared object, so all five views refresh, now including the
                // system date.
                ralinkClientWrap.sendShowDeviceInfo(deviceInfoHandler,ralinkDeviceInfo);
            }
        }
        @Override
        public void onGetDeviceInfoFinish(String  deviceInfo) {
            remind.sendHideProgressHintDialog(mHandler,0);
            GlobalUtils.debug(GlobalUtils.TAG,"NetStreamVersionFragment--onGetDeviceInfoFinish deviceInfo="+deviceInfo);
            // A null reply only hides progress. Neither the parse nor the version request happens.
            if(deviceInfo!=null){
                ralinkClientWrap.getDeviceInfoFinish(ralinkDeviceInfo,deviceInfo,deviceInfoHandler);
                // The version request starts only after the info is parsed, which keeps the order
                // info first, version second.
                ralinkClientWrap.getRalinkVersion(mHandler);
            }
        }

        @Override
        public void onModeExec() {
            GlobalUtils.debug(GlobalUtils.TAG,"NetStreamVersionFragment-onModeExec");
            remind.sendHideProgressHintDialog(mHandler,0);
            // Mode errors are passed to the base view here rather than shown as a dialog.
            addModeExecView();
        }
    };

    @Override
    public void initData() {
        // Unlike the setup screens, this one runs base setup first, before the listener is
        // registered and the request is sent.
        super.initData();
        GlobalUtils.debug(GlobalUtils.TAG,"NetStreamStartUserFragment--initData");
        mActivity.setCurFrag(this);
        // While the status is -1, onActivityResult does nothing until something sets it to 13 or
        // 0.
        RalinkClientWrap.routeStatus=-1;
        ralinkClientWrap.setRalinkClientListener(myRalinkClientListener);
        ralinkClientWrap.getDeviceInfo(mHandler);
    }

    @Override
    public void onActivityResult() {
        super.onActivityResult();
        // Status 13 repeats both rounds, starting from device info. Status 0 repeats only the
        // version round. Any other value does nothing.
        if (RalinkClientWrap.routeStatus == 13) {
            ralinkClientWrap.getDeviceInfo(mHandler);
        } else if (RalinkClientWrap.routeStatus == 0) {
            ralinkClientWrap.getRalinkVersion(mHandler);
        }
    }
}
