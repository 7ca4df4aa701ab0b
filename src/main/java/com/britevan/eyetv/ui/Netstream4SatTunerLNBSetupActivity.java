/*
 * Lists the LNB systems offered by the connected SAT>IP device's Netstream 4Sat settings and marks
 * the current one with a checkmark. A tap writes that system back through the same settings object
 * and leaves the screen. The settings object is fetched once, when the UI is built, and kept for
 * the click handler.
 */
package com.britevan.eyetv.ui;

import android.view.View;

import com.britevan.eyetv.Netstream4SatSettings;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.EyeTVDeviceSATIP;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.SimpleTextItemTiled;

import java.util.ArrayList;

public class Netstream4SatTunerLNBSetupActivity extends FragContainer
{
    public Netstream4SatTunerLNBSetupActivity()
    {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    /**
     * The LNB systems the Netstream 4Sat offers, the one it uses checked; a tap sends the choice
     * to the device and goes back.
     */
    public static class Fragment extends BasicFragment implements StdList.OnClickListener
    {
        private Netstream4SatSettings mSettings = null;

        public Fragment()
        {
            super(R.layout.frag_stdlist);
        }

        @Override
        public void initializeUi()
        {
            super.initializeUi();
            setTopBarCaption(R.string.scan_lnb_settings);
            setTopBarBackButtonVisible(true);
            EyeTVDeviceSATIP device = EyeTVDeviceSATIP.castToEyeTVDeviceSATIP(mEyeTVDevice);
            ArrayList<ListItem> items = new ArrayList<ListItem>();
            // Without a SAT>IP device the list stays empty and mSettings stays null, so there is
            // no row to tap.
            if (device != null)
            {
                mSettings = device.getNetstream4SatSettings();
                // Row ids count up from 0 in list order. A row gets the checkmark when its caption
                // equals the system the settings currently report.
                for (String system : mSettings.getLnbSystems())
                    items.add(new SimpleTextItemTiled(items.size(), system, false, 0, system.equals(mSettings.getLnbSystemString()) ? R.drawable.tablecheckmark_sel : 0));
            }
            new StdList(getActivity(), new SubviewLookup(this), R.id.stdlist, this).setupStdList(items, 1, 0);
        }

        @Override
        public void onItemClicked(ListItem item, View view)
        {
            // The caption is the system name itself, so it is handed straight back to the
            // settings.
            mSettings.setLnbSystem(item.getCaption());
            popPreviousOrCloseActivity();
        }

        @Override
        public boolean onItemLongClick(ListItem item, View view, int position, long id)
        {
            return false;
        }
    }
}
