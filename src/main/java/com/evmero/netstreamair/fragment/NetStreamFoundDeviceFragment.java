package com.evmero.netstreamair.fragment;

import android.view.View;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.FlatUiUtils;

/**
 * The box was found in set-up mode (B). Next: the Wi-Fi variant's Wi-Fi setting, or the end of
 * the LAN variant's set-up.
 */
public class NetStreamFoundDeviceFragment extends NetSteamAirBaseFragment
{
    public NetStreamFoundDeviceFragment()
    {
        super(R.layout.at_netstream_hint_next_frag_flat);
    }

    @Override
    public View initView()
    {
        ((TextView) findViewById(R.id.use_hint)).setText(R.string.device_found);
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (routeSharePreference.isWifiVersion())
                    replaceNetStreamWifiSettingFrag();
                else
                    replaceNetStreamFinishFrag();
            }
        });
        FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false, getFragmentContainer().getString(R.string.netstream_air_wifi_setup), 4, null);
        return getView();
    }
}
