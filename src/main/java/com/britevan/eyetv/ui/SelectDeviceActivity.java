/*
 * Lets the user pick the current device from the discovered ones. The fragment builds one row per
 * discovered device, using the device's index as the row id and marking the current device with a
 * checkmark. A tap looks the device up again by that id and makes it current. It then sets the
 * reload flag and goes back.
 */
package com.britevan.eyetv.ui;

import android.view.View;

import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.SimpleTextItemTiled;
import com.britevan.eyetv.utils.FlatUiUtils;

import java.util.ArrayList;

/**
 * The discovered devices, the current one checked; the one tapped becomes current.
 */
public class SelectDeviceActivity extends FragContainer
{
    public SelectDeviceActivity()
    {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    public static class Fragment extends BasicFragment implements StdList.OnClickListener
    {
        protected StdList mList;

        public Fragment()
        {
            super(R.layout.frag_stdlist_flat);
        }

        @Override
        public void initializeUi()
        {
            super.initializeUi();
            FlatUiUtils.updateFlatUiActionBar(this, true, false, getString(R.string.settings_select_device), 4, null);
            mList = new StdList(getActivity(), new SubviewLookup(this), R.id.stdlist, this);
            updateUi();
        }

        @Override
        public void updateUi()
        {
            super.updateUi();
            ArrayList<ListItem> rows = new ArrayList<ListItem>();
            // Rows are rebuilt from Globals on each updateUi call, and each row's id is its index,
            // so the third device gets id 2.
            for (int i = 0; i < Globals.getDiscoveredDevicesCount(); ++i)
            {
                EyeTVDevice device = Globals.getDiscoveredDevice(i);
                // The current device is matched by reference, not by name; the other rows get 0 in
                // place of the checkmark drawable.
                rows.add(new SimpleTextItemTiled(i, device.getDeviceName(), false, 0, (device == Globals.getCurrentDevice()) ? R.drawable.tablecheckmark_sel : 0));
            }
            mList.setupStdList(rows, 1, 0);
        }

        @Override
        public void onItemClicked(ListItem item, View view)
        {
            // The row id is the index used when the rows were built, so the lookup relies on the
            // discovered list keeping its order until the tap.
            Globals.setCurrentDevice(Globals.getDiscoveredDevice((int) item.getId()));
            // The global reload flag is set before this screen goes away.
            Globals.setForceReloadFragment(true);
            popPreviousOrCloseActivity();
        }

        @Override
        public boolean onItemLongClick(ListItem item, View view, int position, long id)
        {
            return false;
        }
    }
}
