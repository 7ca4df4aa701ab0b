package com.britevan.eyetv.ui.controls;

import com.britevan.eyetv.ui.controls.flat.FlatItemInfo;

/**
 * Rows with a text and an extra text on the right (a setting's value).
 */
public class ItemWithExtraInfo
{
    public static ListItem createItem(int id, String text, String extraText, boolean enabled, boolean showAccessory)
    {
        return createItem(id, text, extraText, enabled, 0, showAccessory);
    }

    public static ListItem createItem(int id, String text, String extraText, boolean enabled, int icon, boolean showAccessory)
    {
        return new FlatItemInfo(id, text, "", icon, extraText, enabled, showAccessory);
    }
}
