/*
 * Shows the final setup screen. The finish button opens SettingsActivity through
 * ActivityUtils.startEvmeroFragment, and the network button goes back to the factory
 * device-detection step. initView also sets the action bar and sizes the warning and both buttons
 * from FragContainerActivity.bottomStatusHeight.
 */
package com.evmero.netstreamair.fragment;

import android.view.View;
import android.widget.Button;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.SettingsActivity;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.netstreamairconfig.FragContainerActivity;
import com.evmero.util.GlobalUtils;
import com.evmero.util.ViewUtil;

import java.util.EnumSet;

public class NetStreamFinishFragment extends NetSteamAirBaseFragment {
    private Button finish, resetup_Network;

    public NetStreamFinishFragment() {
        super(R.layout.at_netstream_finish_frag);
    }

    @Override
    public View initView() {

        View rootView_Success = getView();
        resetup_Network = (Button) rootView_Success.findViewById(R.id.resetup_Network);
        resetup_Network.setOnClickListener(onClickListener);
        finish = (Button) rootView_Success.findViewById(R.id.finish);
        finish.setOnClickListener(onClickListener);
        // The menu action button is added only when FlatUi is on, the iOS-style UI setting is off
        // and advanced settings are available; otherwise null is passed.
        FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false, "Netstream WiFi Setup",
                4, Feature.FlatUi && !Settings.Advanced.Ui_UseIOSUI.getValue()
                        && Config.advancedSettingsAvailable() ? EnumSet.of(FlatUiUtils.ActionButton.MENU)
                        : null);
        // The warning view and both buttons each get a third of bottomStatusHeight through
        // resetLayoutParamas.
        ViewUtil.resetLayoutParamas(rootView_Success.findViewById(R.id.warnnig),FragContainerActivity.bottomStatusHeight/3);
        ViewUtil.resetLayoutParamas(resetup_Network,FragContainerActivity.bottomStatusHeight/3);
        ViewUtil.resetLayoutParamas(finish,FragContainerActivity.bottomStatusHeight/3);
        return  rootView_Success;
    }

    @Override
    public void initData() {
        super.initData();
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamFinishFragment--initData");
        mActivity.setCurFrag(NetStreamFinishFragment.this);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Clicks are matched against the ids of the buttons found in initView, so this
            // listener expects initView to have run.
            if (id == finish.getId()) {
                ActivityUtils.startEvmeroFragment(getFragmentContainer(), SettingsActivity.class, null, 0, 2);
            } else if (id == resetup_Network.getId()) {
                replaceFactoryDetechDeviceFrag();
            }
        }
    };
}
