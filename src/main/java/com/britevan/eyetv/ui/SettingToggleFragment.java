/*
 * Serves as the base for a screen with a single boolean setting. A subclass supplies the caption,
 * the row text and the property. initializeUi sets up the action bar and the list, and updateUi
 * rebuilds the one row from the property's current value. A tap writes the opposite value through
 * setValue and then rebuilds the row.
 */
package com.britevan.eyetv.ui;

import android.view.View;

import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.SettingsProperties;
import com.britevan.eyetv.ui.controls.ItemWithExtraInfo;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.LocalizationUtils;

import java.util.ArrayList;

/**
 * A screen of one on/off setting: its row shows the value, a tap turns it over.
 */
public abstract class SettingToggleFragment extends BasicFragment implements StdList.OnClickListener
{
    private final int mCaption;
    private final int mRowText;
    /**
     * Read for display, and written by the default setValue.
     */
    private final SettingsProperties.PropertyBool mProperty;
    private StdList mList;

    protected SettingToggleFragment(int caption, int rowText, SettingsProperties.PropertyBool property)
    {
        super(R.layout.frag_stdlist_flat);
        mCaption = caption;
        mRowText = rowText;
        mProperty = property;
    }

    /** sets the new value */
    protected void setValue(boolean value)
    {
        // A subclass may override this to do more than store the value, as long as the property
        // ends up holding it, because the following updateUi reads the value back.
        mProperty.setValue(value);
    }

    @Override
    public void initializeUi()
    {
        super.initializeUi();
        FlatUiUtils.updateFlatUiActionBar(this, true, false, getString(mCaption), 4, null);
        mList = new StdList(getActivity(), new SubviewLookup(this), R.id.stdlist, this);
        updateUi();
    }

    @Override
    public void updateUi()
    {
        super.updateUi();
        ArrayList<ListItem> rows = new ArrayList<ListItem>();
        // The row's value text comes from the property through LocalizationUtils; the row has id 0
        // because it is the only row.
        rows.add(ItemWithExtraInfo.createItem(0, getString(mRowText), LocalizationUtils.propToString(mProperty), true, false));
        mList.setupStdList(rows, 1, 0);
    }

    @Override
    public void onItemClicked(ListItem item, View view)
    {
        // Reads the current value and writes its opposite, so two taps return the setting to where
        // it was.
        setValue(!mProperty.getValue());
        updateUi();
    }

    @Override
    public boolean onItemLongClick(ListItem item, View view, int position, long id)
    {
        return false;
    }
}
