/*
 * Hosts a single fragment that lists the current device's name and, when EyeTVDeviceNetwork yields
 * an address, that address. The list sits under a flat action bar whose caption is the device name
 * formatted into getCaptionFormat's string. Subclasses change only that format to reuse the same
 * list under another title. The list is created once in initializeUi and refilled by each updateUi
 * call.
 */
package com.britevan.eyetv.ui;

import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;
import com.britevan.eyetv.ui.controls.ItemWithExtraInfo;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.utils.FlatUiUtils;

import java.util.ArrayList;

/**
 * The current device: its name and, for a network device, its address.
 */
public class DeviceInfoActivity extends FragContainer
{
    public DeviceInfoActivity()
    {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    public static class Fragment extends BasicFragment
    {
        protected StdList mList;

        public Fragment()
        {
            super(R.layout.frag_stdlist_flat);
        }

        /** the caption's format, with the device's name */
        protected int getCaptionFormat()
        {
            return R.string.settings_current_device_info;
        }

        @Override
        public void initializeUi()
        {
            super.initializeUi();
            // Created once here; updateUi only refills it, so updateUi must not run before
            // initializeUi.
            mList = new StdList(getActivity(), new SubviewLookup(this), R.id.stdlist, null);
            updateUi();
        }

        @Override
        public void updateUi()
        {
            super.updateUi();
            ArrayList<ListItem> rows = new ArrayList<ListItem>();
            // Without a device the caption gets an empty name and the list stays empty.
            String name = (mEyeTVDevice != null) ? mEyeTVDevice.getDeviceName() : "";
            FlatUiUtils.updateFlatUiActionBar(this, true, false, String.format(getString(getCaptionFormat()), name), 4, null);
            if (mEyeTVDevice != null)
            {
                rows.add(ItemWithExtraInfo.createItem(0, getString(R.string.device_info_name), name, false, false));
                String address = EyeTVDeviceNetwork.getAddress(mEyeTVDevice);
                // A null address adds no row, so non-network devices show their name only.
                if (address != null)
                    rows.add(ItemWithExtraInfo.createItem(1, getString(R.string.device_info_address), address, false, false));
            }
            mList.setupStdList(rows, 1, 0);
        }
    }
}
