/*
 * Sends a Wi-Fi network name and key to the box on a worker thread, with a progress dialog shown
 * while it waits. An "OK" reply stores the name in the "ssid" preferences and moves to the set-up
 * complete page. Any other reply, or an IOException, shows a hint that connecting failed.
 */
package com.evmero.netstreamair.fragment;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.nettv.route.RalinkClient;
import com.evmero.sharedprefrence.SharePreference;
import com.evmero.util.GlobalUtils;
import com.evmero.util.ThreadManager;

import java.io.IOException;

/**
 * Wi-Fi setting of the box in set-up mode: the network it is to join and its key go to the box,
 * which joins it; the network's name is kept ("ssid", "keepSsid") for the set-up complete page.
 */
public class NetStreamWifiSettingFragment extends NetSteamAirBaseFragment
{
    private EditText mSsid;
    private EditText mKey;

    public NetStreamWifiSettingFragment()
    {
        super(R.layout.at_netstream_wifi_setting_frag_flat);
    }

    @Override
    public View initView()
    {
        mSsid = (EditText) findViewById(R.id.wifi_ssid);
        mKey = (EditText) findViewById(R.id.wifi_key);
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Shown before the send starts; the worker hides it whatever the outcome.
                remind.showProgressHintDialogOne(getContext(), mActivity.getString(R.string.sending_wifi_setting), false);
                sendWifiSetting(mSsid.getText().toString(), mKey.getText().toString());
            }
        });
        FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false, getFragmentContainer().getString(R.string.wifi_setup), 4, null);
        return getView();
    }

    private void sendWifiSetting(final String ssid, final String key)
    {
        ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable()
        {
            @Override
            public void run()
            {
                boolean done;
                try
                {
                    // Sends the name and key on two lines, so "home" and "abc" are sent as
                    // "home\nabc". Only the reply "OK", ignoring surrounding whitespace, counts as
                    // success.
                    done = "OK".equals(new RalinkClient().command(RalinkClient.WIFI, ssid + "\n" + key).trim());
                }
                catch (IOException e)
                {
                    GlobalUtils.LogExec(GlobalUtils.TAG, "NetStreamWifiSettingFragment--sendWifiSetting", e);
                    done = false;
                }
                // Hidden before either outcome, so the next page or hint is not covered by the
                // dialog.
                remind.sendHideProgressHintDialog(mHandler, 0);
                if (done)
                {
                    // Stores the name under "keepSsid" for the set-up complete page.
                    new SharePreference(mActivity, "ssid", Context.MODE_PRIVATE).setSharedPreferenceValue("keepSsid", ssid);
                    replaceNetStreamSetupcompleteFrag();
                }
                else
                {
                    // Hint 501 offers only OK, which closes it and leaves the page open for
                    // another try.
                    remind.sendShowHintDialog(501, "", mActivity.getString(R.string.tv_alert_ConnNetStreamAirFail), mActivity.getString(R.string.OK), "",
                                              defalutClickDialogButton, mHandler);
                }
            }
        });
    }
}
