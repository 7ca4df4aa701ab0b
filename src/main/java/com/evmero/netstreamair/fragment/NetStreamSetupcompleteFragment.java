/*
 * Final setup screen that shows the network name saved in private preferences and offers two
 * exits: redo the wifi setup, or confirm and open settings. initView reads the saved name and
 * initData displays it, so initView must run first. The same value is appended to the finish
 * confirmation message.
 */
package com.evmero.netstreamair.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.SettingsActivity;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.sharedprefrence.SharePreference;
import com.evmero.util.RemindUtil;
import com.evmero.utils.LogUtils;

public class NetStreamSetupcompleteFragment extends NetSteamAirBaseFragment {
    private Button mWifiSetup, mFinish;
    public static final String TAG = "NetStreamSetupcompleteFragment";
    public static final String getssid = "wifiName";
    private TextView mCurrentConnectWifi;
    private String mCurrssid;
    public SharePreference keepSsid;
    public NetStreamSetupcompleteFragment() {
        super(R.layout.at_netstream_setup_complete_frag);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public View initView() {
        View view = getView();
        // Opens the preferences file named ssid in private mode. A missing key yields the string
        // unknown, which is then shown on screen and used in the finish message.
        keepSsid = new SharePreference(getActivity(), "ssid", Context.MODE_PRIVATE);
        mCurrssid = keepSsid.getSharedPreferenceValue("keepSsid", "unknown");
        LogUtils.debug(TAG, TAG + "--initView  mCurrssid = " + mCurrssid);
        mCurrentConnectWifi = (TextView)findViewById(R.id.currentConnectWifi);
        mWifiSetup = (Button) findViewById(R.id.wifi_setup);
        mFinish = (Button) findViewById(R.id.finish);
        getArguments();
        FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false, getFragmentContainer().getString(R.string.setup_confirmation),
                4, null);

        return view;
    }

    @Override
    public void initData() {
        // Shows the name read in initView. If initData ran first, the unbound text view would
        // throw NullPointerException.
        mCurrentConnectWifi.setText(mCurrssid);
        mWifiSetup.setOnClickListener(onClickListener);
        mFinish.setOnClickListener(onClickListener);
        super.initData();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wifi_setup:
                    replaceNetStreamBmodeWifiSetup();
                    break;
                case R.id.finish:
                    // Example: with a saved name of Home, the message is the finish text, a
                    // newline, then Home.
                    String message = mActivity.getString(R.string.wifi_setup_finish) + "\n" + mCurrssid;
                    remind.sendShowHintDialog(501, "", message, mActivity.getString(R.string.OK), "", finishDialogButton, mHandler);
                    break;
            }
        }
    };

    RemindUtil.ClickDialogButton finishDialogButton = new RemindUtil.ClickDialogButton() {
        @Override
        public void clickOkButton(AlertDialog dialog) {
            // Resets the static flag, shared with other screens, that marks a hint dialog as
            // showing. This happens before the dialog is dismissed and settings opens.
            RemindUtil.isShowHintDialog = false;
            dialog.dismiss();
            // Settings opens only from the OK button. The No handler is empty, and the dialog is
            // shown with an empty No label.
            ActivityUtils.startEvmeroFragment(getFragmentContainer(), SettingsActivity.class, null, 0, 2);
        }

        @Override
        public void clickNoButton(AlertDialog dialog) {

        }
    };
}
