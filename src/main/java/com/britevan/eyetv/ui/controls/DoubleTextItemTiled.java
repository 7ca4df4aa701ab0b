/*
 * A ListItem row with a label and a value, each written into the view whose id the caller passes,
 * so one layout can serve different arrangements. createItem also sets an enabled flag, which
 * lists read through isEnabled. The accessory drawable is drawn at the right end of the value
 * view.
 */
package com.britevan.eyetv.ui.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevan.eyetv.R;

/**
 * A row with a label and its value (in the views of the given ids), the accessory after the
 * value.
 */
public class DoubleTextItemTiled extends ListItem
{
    /**
     * A drawable resource id; 0 draws no accessory.
     */
    private final int mAccessory;
    /**
     * Both ids must name TextViews in listitem_double_text, because the lookups cast to TextView.
     */
    private final int mLabelViewId;
    private final int mValueViewId;
    private final String mValue;
    /**
     * True unless createItem sets it, so the constructor alone gives an enabled row.
     */
    private boolean mEnabled = true;

    public DoubleTextItemTiled(long id, int accessory, int labelViewId, int valueViewId, String label, String value)
    {
        super(id, label);
        mAccessory = accessory;
        mLabelViewId = labelViewId;
        mValueViewId = valueViewId;
        mValue = value;
    }

    public static ListItem createItem(long id, int accessory, int labelViewId, int valueViewId, String label, String value, boolean enabled)
    {
        DoubleTextItemTiled item = new DoubleTextItemTiled(id, accessory, labelViewId, valueViewId, label, value);
        item.mEnabled = enabled;
        return item;
    }

    @Override
    public boolean isEnabled()
    {
        return mEnabled;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
        View row = inflater.inflate(R.layout.listitem_double_text, parent, false);
        ((TextView) row.findViewById(mLabelViewId)).setText(getCaption());
        TextView value = (TextView) row.findViewById(mValueViewId);
        value.setText(mValue);
        // Only the right slot is set; 0 in the other slots means no drawable there.
        value.setCompoundDrawablesWithIntrinsicBounds(0, 0, mAccessory, 0);
        return row;
    }
}
