/*
 * Shows an about screen as a flat list of two rows, the app name and the installed version, which
 * the package manager supplies when the fragment builds its UI.
 */
package com.britevan.eyetv.ui;

import android.content.pm.PackageManager;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ItemWithExtraInfo;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.utils.FlatUiUtils;

import java.util.ArrayList;

/**
 * About the app: its name and version.
 */
public class AppInfoActivity extends FragContainer
{
    public AppInfoActivity()
    {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    public static class Fragment extends BasicFragment
    {
        public Fragment()
        {
            super(R.layout.frag_stdlist_flat);
        }

        @Override
        public void initializeUi()
        {
            super.initializeUi();
            FlatUiUtils.updateFlatUiActionBar(this, true, false, getString(R.string.settings_about_app), 4, null);
            String version;
            try
            {
                // Reads the versionName of this package's installed info; if the package manager
                // cannot find the package, the version row is left empty.
                version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                version = "";
            }
            ArrayList<ListItem> rows = new ArrayList<ListItem>();
            // The rows are identified by ids 0 and 1, and the name row carries no extra text.
            rows.add(ItemWithExtraInfo.createItem(0, getString(R.string.app_name), "", false, false));
            rows.add(ItemWithExtraInfo.createItem(1, getString(R.string.app_info_version), version, false, false));
            new StdList(getActivity(), new SubviewLookup(this), R.id.stdlist, null).setupStdList(rows, 1, 0);
        }
    }
}
