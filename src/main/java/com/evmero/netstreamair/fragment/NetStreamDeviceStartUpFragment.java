package com.evmero.netstreamair.fragment;

import android.view.View;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.FlatUiUtils;

/**
 * The box starts again after a reboot: into set-up mode for a new Wi-Fi setting
 * (WIFIVerisonAModeWIFISettingUp_DeviceStartUpType), or out of recovery mode
 * (ExitRecoveryModeDeviceStartUpType). Next: connect to the box's network and find it, or find it
 * again from the start.
 */
public class NetStreamDeviceStartUpFragment extends NetSteamAirBaseFragment
{
    public static final String DeviceStartUpTypeStr = "DeviceStartUpType";
    public static final String DeviceStartUpExtraStr = "DeviceStartUpExtra";
    public static final int WIFIVerisonAModeWIFISettingUp_DeviceStartUpType = 1;
    public static final int ExitRecoveryModeDeviceStartUpType = 2;

    public NetStreamDeviceStartUpFragment()
    {
        super(R.layout.at_netstream_hint_next_frag_flat);
    }

    @Override
    public View initView()
    {
        final int type = getArguments().getInt(DeviceStartUpTypeStr);
        ((TextView) findViewById(R.id.use_hint)).setText(getString(R.string.device_starting_up) + getArguments().getString(DeviceStartUpExtraStr));
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (type == WIFIVerisonAModeWIFISettingUp_DeviceStartUpType)
                    replaceNetStreamWifiVersionConnDeviceFrag();
                else
                    replaceFactoryDetechDeviceFrag();
            }
        });
        FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false, getFragmentContainer().getString(R.string.netstream_air_wifi_setup), 4, null);
        return getView();
    }
}
